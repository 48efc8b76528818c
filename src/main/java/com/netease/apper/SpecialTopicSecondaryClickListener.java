/*
 * Click handler that calls the topic activity's refreshData on each tap.
 */
package com.netease.apper;

import android.view.View;

class SpecialTopicSecondaryClickListener implements View.OnClickListener {
	final SpecialTopicActivity activity;

	SpecialTopicSecondaryClickListener(SpecialTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.refreshData();
	}
}
