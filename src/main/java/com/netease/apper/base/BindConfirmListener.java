package com.netease.apper.base;

import android.content.Context;
import android.content.DialogInterface;

import com.netease.binding.BindBindedThread;
import com.netease.db.ShareAccountHelper;

/**
 * Confirms a bind: marks that type as loading, tells the status listener of GET_BIND_USER_INFO, then starts the
 * bind thread.
 */
class BindConfirmListener implements DialogInterface.OnClickListener {
		final Context context;
		final int weiboType;
		final String code;
		final BaseShareAccountActivity activity;
		
		BindConfirmListener(BaseShareAccountActivity activity, Context context, int weiboType, String code){
			this.activity = activity;
			this.context = context;
			this.weiboType = weiboType;
			this.code = code;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ShareAccountHelper.setBindLoading(context, weiboType, 1);
			// The status listener hears of the bind before the thread starts.
			activity.notifyStatus("GET_BIND_USER_INFO");
			new BindBindedThread(context, code, weiboType).start();
		}
	}
