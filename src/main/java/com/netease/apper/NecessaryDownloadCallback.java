/*
 * Download callback for SpecialNecessaryActivity. Both callbacks arrive on a worker thread, so
 * each posts a Runnable to the UI thread: a toast on start and a download-state reset on failure.
 */
package com.netease.apper;

import com.netease.appmanager.download.DownloadCallback;

class NecessaryDownloadCallback implements DownloadCallback {

	final SpecialNecessaryActivity owner;

	NecessaryDownloadCallback(SpecialNecessaryActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted() {// 在子线程回调
		owner.runOnUiThread(new DownloadQueuedToastTask(this));
	}

	@Override
	public void onFailed() {// 在子线程回调
		owner.runOnUiThread(new DownloadStateResetTask(this));
	}

}
