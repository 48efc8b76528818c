/*
 * Handles a click on the flash-push row by flipping its checkbox and reporting an on or off event.
 * setChecked fires whatever change listener the checkbox has, which does the service work.
 */
package com.netease.apper;

import android.view.View;

import com.netease.util.EventStats;

class FlashPushToggleListener implements View.OnClickListener {
	final ManageActivity activity;
	
	FlashPushToggleListener(ManageActivity _app) {
		activity = _app;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while the progress indicator is visible.
		if(activity.flashPushProgress.getVisibility() != View.VISIBLE) {
			if(activity.flashPushCheckBox.isChecked()) {
				activity.flashPushProgress.setVisibility(View.VISIBLE);
				activity.flashPushCheckBox.setChecked(false);
				activity.flashPushCheckBox.setVisibility(View.GONE);
				EventStats.reportEvent(activity, "flash_push_off", "flash_push_off");
			} else {
				activity.flashPushCheckBox.setChecked(true);
				EventStats.reportEvent(activity, "flash_push_on", "flash_push_on");
			}
		}
	}
}
