/*
 * Menu click handler on the app detail page that opens the settings screen in a new task and then
 * dismisses the page's menu popup.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

class FinalAppPageSettingClickListener implements View.OnClickListener {
	final FinalAppPageActivity activity;
	
	FinalAppPageSettingClickListener(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}

	@Override
	public void onClick(View v) {
    	Intent myIntent = new Intent(activity,
    			SettingActivity.class);
    	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	activity.startActivity(myIntent);		
    	activity.menuPopup.dismiss();			
	}

}
