/*
 * Confirm button: stores operation code 1 with a synchronous commit, then calls
 * downloadAndFinish(true); the cancel listener writes 2 and passes false instead.
 */
package com.netease.apper;

import android.content.SharedPreferences;
import android.view.View;

class DownloadDialogConfirmClickListener implements View.OnClickListener {
	final DownloadDialogActivity activity;

	DownloadDialogConfirmClickListener(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putInt("operation", 1);
		editor.commit();
		activity.downloadAndFinish(true);
	}
}
