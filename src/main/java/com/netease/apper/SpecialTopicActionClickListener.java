/*
 * Click handler that calls the topic activity's downloadAll on each tap, with no guard against
 * repeated taps.
 */
package com.netease.apper;

import android.view.View;

class SpecialTopicActionClickListener implements View.OnClickListener {
	final SpecialTopicActivity activity;

	SpecialTopicActionClickListener(SpecialTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.downloadAll();
	}
}
