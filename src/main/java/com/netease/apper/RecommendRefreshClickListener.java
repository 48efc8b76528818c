/*
 * Reloads the current recommend tab from page 1. Index 0 is the game tab, 1 the app tab, and any
 * other index the special tab.
 */
package com.netease.apper;

import android.view.View;

class RecommendRefreshClickListener implements View.OnClickListener{

	final RecommendActivity activity;
	
	RecommendRefreshClickListener(RecommendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		int tab = activity.tabHost.getCurrentTab();
		if (tab == 0) {
			activity.gamePage = 1;
		} else if (tab == 1) {
			activity.appPage = 1;
		} else {
			activity.specialPage = 1;
		}
		activity.loadTabData(tab);
	}
}
