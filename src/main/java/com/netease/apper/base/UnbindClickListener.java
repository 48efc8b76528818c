/*
 * Dialog button handler that opens the weibo login screen, whichever button is pressed, for the
 * weibo type given at construction, using the context given with it.
 */
package com.netease.apper.base;

import android.content.Context;
import android.content.DialogInterface;

import com.netease.util.LoginNavigator;

class UnbindClickListener implements DialogInterface.OnClickListener {
		final Context context;
		final int weiboType;
		final BaseShareAccountActivity activity;
		
		UnbindClickListener(BaseShareAccountActivity activity, Context context, int weiboType) {
			this.activity = activity;
			this.context = context;
			this.weiboType = weiboType;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			LoginNavigator.openWeiboLogin(context, weiboType);
		}
	}
