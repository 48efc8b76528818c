/*
 * Opens the startup-screen setting activity when clicked. Nothing here finishes the personal
 * center, so it stays beneath the new screen.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

/** 设置启动画面 */
	class PersonalLogoSettingClickListener implements View.OnClickListener {
		
		final PersonalCenterActivity activity;
		
		PersonalLogoSettingClickListener(PersonalCenterActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(activity, LogoSettingActivity.class);
			activity.startActivity(intent);
		}
		
	};
