/*
 * Closes the settings screen when the attached view is clicked, by finishing the activity this
 * listener was created with.
 */
package com.netease.apper;

import android.view.View;

/** 
 * Class: SettingFinishClickListener<br> 
 * Description: 点击finish结束当前界面<br> 
 */
class SettingFinishClickListener implements View.OnClickListener{
	
	final SettingActivity activity;
	
	SettingFinishClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
