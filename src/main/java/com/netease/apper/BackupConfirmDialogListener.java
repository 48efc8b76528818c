/*
 * Starts the combine when the merge dialog's confirm button is pressed. It clears the app's
 * need-combine flag, shows the progress dialog with the backup message, and asks the data
 * requester for a combined load with the given cookie. It then logs the choice as a "login" event.
 */
package com.netease.apper;

import android.content.DialogInterface;

import com.netease.util.EventStats;

/** 合并对话框合并监听 */
	class BackupConfirmDialogListener implements DialogInterface.OnClickListener {
		
		final PersonalCenterActivity activity;
		final String cookie;
		
		BackupConfirmDialogListener(PersonalCenterActivity activity, String cookie) {
			this.activity = activity;
			this.cookie = cookie;
		}
		
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			
			// The flag is cleared before the request starts, whatever the combine later returns.
			activity.app.setNeedCombine(false);
			
			activity.progressDialog.setMessage(activity.getResources().getString(R.string.personal_center_backup_progressbar_desc));
			activity.progressDialog.show();
			activity.dataRequester.startCombinedLoad(activity.resultHandler, 2, cookie);
			
			EventStats.reportEvent(activity, "login", "合并");
			
		}
		
	}
