/*
 * Reacts to the flash-push checkbox. Checking starts the service only when NetUtils.hasCookie is
 * true, otherwise it opens the login screen with type 5. Unchecking stores flash_push false and
 * stops FlashPushService.
 */
package com.netease.apper;

import android.content.Intent;
import android.widget.CompoundButton;

import com.netease.service.FlashPushService;
import com.netease.util.NetUtils;

class FlashPushCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ManageActivity activity;
	
	FlashPushCheckedListener(ManageActivity _app) {
		activity = _app;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			if(NetUtils.hasCookie(activity)) {
				activity.startFlashPushService();
			} else {
				Intent intent = new Intent(activity, PersonalCenterLoginActivity.class);
				intent.putExtra("type", 5);
				activity.startActivity(intent);
			}
		} else {
			// commit writes the preference synchronously before the service is stopped.
			activity.preferences2.edit().putBoolean("flash_push", false).commit();
			Intent intent = new Intent(activity, FlashPushService.class);
			activity.stopService(intent);
		}
	}
}
