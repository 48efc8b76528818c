/*
 * Download callback that, on start, posts a toast task to the UI thread carrying the dialog's
 * success flag; a failure triggers nothing.
 */
package com.netease.apper;

import com.netease.appmanager.download.DownloadCallback;

class DownloadDialogCallback implements DownloadCallback {
	final DownloadDialogActivity activity;
	final boolean success;

	DownloadDialogCallback(DownloadDialogActivity activity, boolean success) {
		this.activity = activity;
		this.success = success;
	}

	@Override
	public void onStarted() {
		activity.runOnUiThread(new DownloadDialogToastTask(this));
	}

	@Override
	public void onFailed() {
	}
}
