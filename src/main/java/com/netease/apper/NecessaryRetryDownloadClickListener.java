/*
 * Retry button: puts the list view back into its loading state and requests the necessary list
 * again with message code 1. Unlike the menu item, it leaves the popup alone.
 */
package com.netease.apper;

import android.view.View;

/** 重新加载列表 */
class NecessaryRetryDownloadClickListener implements View.OnClickListener {

	final SpecialNecessaryActivity owner;

	NecessaryRetryDownloadClickListener(SpecialNecessaryActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.necessaryListView.onLoadStart();
		owner.dataLoader.startNecessaryLoad(owner.handler, 1);
	}
	
}
