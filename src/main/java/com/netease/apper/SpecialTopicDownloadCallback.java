/*
 * Download callback for the topic page that moves to the UI thread for both outcomes: a toast task
 * on start, and a task resetting the download state on failure.
 */
package com.netease.apper;

import com.netease.appmanager.download.DownloadCallback;

class SpecialTopicDownloadCallback implements DownloadCallback {
	final SpecialTopicActivity activity;

	SpecialTopicDownloadCallback(SpecialTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStarted() {
		activity.runOnUiThread(new SpecialTopicDownloadToastTask(this));
	}

	@Override
	public void onFailed() {
		activity.runOnUiThread(new SpecialTopicDownloadResetTask(this));
	}
}
