/*
 * Click handler that asks SpecialNecessaryActivity to download everything through downloadAll.
 */
package com.netease.apper;

import android.view.View;

class NecessaryRefreshClickListener implements View.OnClickListener {

	final SpecialNecessaryActivity owner;

	NecessaryRefreshClickListener(SpecialNecessaryActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.downloadAll();
	}
	
}
