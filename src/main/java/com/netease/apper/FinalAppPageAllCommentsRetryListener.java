/*
 * Click handler that opens the all-comments screen's comment editor with argument 1; the clicked
 * view is ignored.
 */
package com.netease.apper;

import android.view.View;

class FinalAppPageAllCommentsRetryListener implements View.OnClickListener {
	final FinalAppPageAllCommentsActivity activity;
	
	FinalAppPageAllCommentsRetryListener(FinalAppPageAllCommentsActivity allcomments) {
		this.activity = allcomments;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.openCommentEditor(1);
	}

}
