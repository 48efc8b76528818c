/*
 * Menu action that opens ManageDeleteActivity with FLAG_ACTIVITY_NEW_TASK and then dismisses the
 * activity's popup menu.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

class OpenDeleteActivityListener implements View.OnClickListener {
	final ManageActivity activity;
	
	OpenDeleteActivityListener(ManageActivity _app) {
		activity = _app;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ManageDeleteActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.menuPopup.dismiss();									
	}
}
