/*
 * Receives start and failure events from the bulk download thread and posts the matching UI work
 * through runOnUiThread, since those calls may arrive off the UI thread. A start shows a toast,
 * and a failure resets the update-all bar.
 */
package com.netease.apper;

import com.netease.appmanager.download.DownloadCallback;

class UpdateAllCallback implements DownloadCallback {
	final UpdateAllClickListener owner;

	UpdateAllCallback(UpdateAllClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStarted()  {
		owner.activity.runOnUiThread(new ShowAddedToastRunnable(this));
	}
	
	@Override
	public void onFailed() {
		owner.activity.runOnUiThread(new ResetUpdateStateRunnable(this));
	}
}
