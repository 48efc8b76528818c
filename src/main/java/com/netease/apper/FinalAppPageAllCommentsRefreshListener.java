/*
 * Click handler that reloads the first page of comments on the all-comments screen; the clicked
 * view is ignored.
 */
package com.netease.apper;

import android.view.View;

class FinalAppPageAllCommentsRefreshListener implements View.OnClickListener {
	final FinalAppPageAllCommentsActivity activity;
	
	FinalAppPageAllCommentsRefreshListener(FinalAppPageAllCommentsActivity allcomments) {
		this.activity = allcomments;
	}
	
	@Override
	public void onClick(View v) {
		activity.reloadFirstPage();
	}
}
