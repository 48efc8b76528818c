/*
 * Starts a bind or unbind check when an account row is tapped. It shows the row's progress bar,
 * disables the list and reads the account type from cursor column 7. It then asks LoginNavigator
 * whether the network allows the bind; if not, the spinner and the list are restored.
 */
package com.netease.apper.base;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.netease.account.AccountBindAdapter;
import com.netease.apper.R;
import com.netease.db.ShareAccountHelper;
import com.netease.util.LoginNavigator;

class BindItemClickListener implements AdapterView.OnItemClickListener {
	final BaseUserInfoSettingActivity activity;
	
	BindItemClickListener(BaseUserInfoSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.nickname_setting_bind_loading);
		// A visible spinner means a request for this row is already running, so repeated taps are
		// ignored.
		if(bar == null || bar.getVisibility() != View.VISIBLE){
			if(bar != null){
				bar.setVisibility(View.VISIBLE);
			}
			activity.unboundAccountList.setEnabled(false);
			
			AccountBindAdapter ca = (AccountBindAdapter)parent.getAdapter();
			Cursor c = ca.getCursor();
			c.moveToPosition(position);
			int type = c.getInt(7);
			boolean b = ShareAccountHelper.isBound(activity.activity, type);
			boolean result = LoginNavigator.checkNetworkForBind(activity.activity, type, b);
			if(!result){
				if(bar != null){
					bar.setVisibility(View.GONE);
				}
				activity.unboundAccountList.setEnabled(true);
			}
		}
	}
}
