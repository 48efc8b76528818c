/*
 * UI-thread task that calls updateDownloadState(false) after a topic download fails.
 */
package com.netease.apper;

class SpecialTopicDownloadResetTask implements Runnable {
	final SpecialTopicDownloadCallback callback;

	SpecialTopicDownloadResetTask(SpecialTopicDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.updateDownloadState(false);
	}
}
