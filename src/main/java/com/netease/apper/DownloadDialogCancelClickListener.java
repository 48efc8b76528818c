/*
 * Cancel button: stores operation code 2 in the dialog's preferences. The commit is synchronous,
 * so the value is written before downloadAndFinish(false) runs.
 */
package com.netease.apper;

import android.content.SharedPreferences;
import android.view.View;

class DownloadDialogCancelClickListener implements View.OnClickListener {
	final DownloadDialogActivity activity;

	DownloadDialogCancelClickListener(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putInt("operation", 2);
		editor.commit();
		activity.downloadAndFinish(false);
	}
}
