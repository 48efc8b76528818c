/*
 * Menu click handler on the all-comments screen that opens the feedback list as a new-task
 * activity and then dismisses the screen's menu popup.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

import com.netease.apper.feedback.FeedBackList;

class FinalAppPageAllCommentsFeedbackListener implements View.OnClickListener {
	final FinalAppPageAllCommentsActivity activity;
	
	FinalAppPageAllCommentsFeedbackListener(FinalAppPageAllCommentsActivity allcomments) {
		this.activity = allcomments;
	}
	
	@Override
	public void onClick(View v) {
		Intent myIntent = new Intent(
				activity, FeedBackList.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(myIntent);
		activity.menuPopup.dismiss();
	}
}
