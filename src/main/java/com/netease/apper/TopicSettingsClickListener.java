/*
 * Topic page settings button: starts SettingActivity with FLAG_ACTIVITY_NEW_TASK, then dismisses
 * the popup menu.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;

/** 精品专题页面上的“设置”按钮 */
class TopicSettingsClickListener implements View.OnClickListener {

	final SpecialTopicActivity owner;

	TopicSettingsClickListener(SpecialTopicActivity owner) {
		this.owner = owner;
	}

	public void onClick(View arg0) {
		Intent intent = new Intent(owner, SettingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.startActivity(intent);
		owner.menuPopup.dismiss();
	}
	
}
