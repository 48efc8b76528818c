/*
 * Posted to the UI thread when a download fails, so SpecialNecessaryActivity resets its download
 * state with false.
 */
package com.netease.apper;

class DownloadStateResetTask implements Runnable {

	final NecessaryDownloadCallback owner;

	DownloadStateResetTask(NecessaryDownloadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.updateDownloadState(false);
	}

}
