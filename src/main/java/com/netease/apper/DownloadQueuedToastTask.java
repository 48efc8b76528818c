/*
 * Posted to the UI thread by NecessaryDownloadCallback.onStarted; it shows a long toast saying the
 * download was added to the download list.
 */
package com.netease.apper;

import android.widget.Toast;

class DownloadQueuedToastTask implements Runnable {

	final NecessaryDownloadCallback owner;

	DownloadQueuedToastTask(NecessaryDownloadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Toast.makeText(owner.owner, R.string.addto_download_list,
				Toast.LENGTH_LONG).show();
	}

}
