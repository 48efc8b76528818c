/*
 * UI-thread task that shows the added-to-downloads toast, then a push notice built from the
 * callback's success flag and the size of appList.
 */
package com.netease.apper;

import android.widget.Toast;

class DownloadDialogToastTask implements Runnable {
	final DownloadDialogCallback callback;

	DownloadDialogToastTask(DownloadDialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Toast.makeText(callback.activity, R.string.addto_download_list, Toast.LENGTH_LONG).show();
		callback.activity.showPushNotice(callback.success, callback.activity.appList.size());
	}
}
