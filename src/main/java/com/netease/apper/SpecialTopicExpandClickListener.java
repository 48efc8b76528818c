/*
 * Toggles the topic introduction between two lines and up to 100 lines, and swaps the button
 * background to match; the activity's expanded flag records the current state.
 */
package com.netease.apper;

import android.view.View;

class SpecialTopicExpandClickListener implements View.OnClickListener {
	final SpecialTopicActivity activity;

	SpecialTopicExpandClickListener(SpecialTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.expanded) {
			activity.introductionText.setMaxLines(2);
			activity.expanded = false;
			activity.openPullButton.setBackgroundResource(R.drawable.open_up_button);
		} else {
			activity.expanded = true;
			activity.introductionText.setMaxLines(100);
			activity.openPullButton.setBackgroundResource(R.drawable.pull_back_button);
		}
	}
}
