/*
 * Menu item that closes the topic screen's popup and then reloads its data through refreshData.
 */
package com.netease.apper;

import android.view.View;

/** 重新加载数据 */
class TopicDismissClickListener implements View.OnClickListener {

	final SpecialTopicActivity owner;

	TopicDismissClickListener(SpecialTopicActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.menuPopup.dismiss();
		owner.refreshData();
	}
	
}
