/*
 * Starts a sync of bound account info: it shows an indeterminate, non-cancelable progress dialog,
 * then runs RefreshBindUserInfoThread, which reports to the activity's settingHandler.
 */
package com.netease.apper.base;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.netease.apper.R;
import com.netease.binding.RefreshBindUserInfoThread;

class SyncBindClickListener implements View.OnClickListener{
	final BaseUserInfoSettingActivity activity;
	
	SyncBindClickListener(BaseUserInfoSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.progressDialog = ProgressDialog.show(activity.activity, "", activity.activity.getString(R.string.bind_syncing),true,false);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity.activity);
		// An empty string is passed when no cookie has been saved.
		RefreshBindUserInfoThread ru = new RefreshBindUserInfoThread(activity,sp.getString("cookie", ""), activity.settingHandler);
		ru.start();
	}
}
