/*
 * Runs on the UI thread after a bulk download fails and calls refreshUpdateAllBar(false),
 * reversing the true set when the bulk update began.
 */
package com.netease.apper;

class ResetUpdateStateRunnable implements Runnable {
	final UpdateAllCallback callback;

	ResetUpdateStateRunnable(UpdateAllCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.owner.activity.refreshUpdateAllBar(false);
	}
}
