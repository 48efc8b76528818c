/*
 * Back button on the push settings screen; it only calls the app object's goBack.
 */
package com.netease.apper;

import android.view.View;

class PushSettingClickListener implements View.OnClickListener {

	final SettingPushActivity owner;

	PushSettingClickListener(SettingPushActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.app.goBack();
	}

}
