/*
 * Dispatches the tab screens' popup menu by view id: refresh rebuilds the views, feedback and
 * setting open their activities in a new task, and exit shows the exit dialog.
 */
package com.netease.apper.base;

import android.content.Intent;
import android.view.View;

import com.netease.apper.R;
import com.netease.apper.SettingActivity;
import com.netease.apper.feedback.FeedBackList;

class TabMenuClickListener implements View.OnClickListener {
	private final BaseTabActivity activity;
	
	TabMenuClickListener(BaseTabActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.menu_refresh:
			// Refresh leaves the popup open, unlike the other items, which dismiss it.
			activity.setupViews();
			break;
		case R.id.menu_feedback:
			Intent feedback = new Intent(activity,FeedBackList.class);
			feedback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(feedback);
			
			activity.menuPopup.dismiss();
			break;
			case R.id.menu_setting:
				Intent setting = new Intent(activity,SettingActivity.class);
				setting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(setting);
				activity.menuPopup.dismiss();
				break;
			case R.id.menu_exit:
				//exit
				activity.menuPopup.dismiss();
				// The popup is dismissed before the dialog is shown.
				activity.showExitDialog();
				break;
			}
	}
}
