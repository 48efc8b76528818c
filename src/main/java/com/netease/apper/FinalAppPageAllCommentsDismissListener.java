/*
 * Click handler for the all-comments screen that closes its menu popup and then reloads the first
 * page of comments.
 */
package com.netease.apper;

import android.view.View;

class FinalAppPageAllCommentsDismissListener implements View.OnClickListener {
	final FinalAppPageAllCommentsActivity activity;
	
	FinalAppPageAllCommentsDismissListener(FinalAppPageAllCommentsActivity allcomments) {
		this.activity = allcomments;
	}
	
	@Override
	public void onClick(View v) {
		activity.menuPopup.dismiss();
		activity.reloadFirstPage();
	}

}
