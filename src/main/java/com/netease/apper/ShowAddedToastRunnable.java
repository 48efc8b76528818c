/*
 * Shows the long added-to-download-list toast. UpdateAllCallback posts it to the UI thread when a
 * bulk download starts.
 */
package com.netease.apper;

import android.widget.Toast;

class ShowAddedToastRunnable implements Runnable {
	final UpdateAllCallback callback;

	ShowAddedToastRunnable(UpdateAllCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void run() {
		Toast.makeText(callback.owner.activity, R.string.addto_download_list,
				Toast.LENGTH_LONG).show();
	}
}
