/*
 * Menu feedback item: opens FeedBackList with FLAG_ACTIVITY_NEW_TASK, and the popup menu is
 * dismissed only after startActivity returns.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

import com.netease.apper.feedback.FeedBackList;

/** 菜单的“反馈”按钮 */
class NecessaryFeedbackClickListener implements View.OnClickListener {

	final SpecialNecessaryActivity owner;

	NecessaryFeedbackClickListener(SpecialNecessaryActivity owner) {
		this.owner = owner;
	}

	public void onClick(View arg0) {
		Intent intent = new Intent(owner, FeedBackList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.startActivity(intent);
		owner.menuPopup.dismiss();
	}
	
}
