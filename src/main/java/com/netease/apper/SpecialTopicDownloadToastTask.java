/*
 * UI-thread task that shows the long added-to-download-list toast once a topic download has
 * started.
 */
package com.netease.apper;

import android.widget.Toast;

class SpecialTopicDownloadToastTask implements Runnable {
	final SpecialTopicDownloadCallback callback;

	SpecialTopicDownloadToastTask(SpecialTopicDownloadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		Toast.makeText(callback.activity, R.string.addto_download_list, Toast.LENGTH_LONG).show();
	}
}
