/*
 * Reacts to the push on/off switch and saves push_onoff at once. Turning it on starts PushService
 * unless it is already running; turning it off stops the service only if it is running. In both
 * cases the switch summary is updated. Returning true lets the preference accept the new value.
 */
package com.netease.apper;

import android.content.Intent;
import android.preference.Preference;

import com.netease.service.PushService;
import com.netease.util.NetUtils;

/** 推送开关监听 */
class PushToggleListener implements Preference.OnPreferenceChangeListener {

	final SettingPushActivity owner;

	PushToggleListener(SettingPushActivity owner) {
		this.owner = owner;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean isTurnOn = (Boolean) newValue;
		owner.preferencesEditor.putBoolean("push_onoff",
				isTurnOn);
		owner.preferencesEditor.commit();
		// 判断推送服务有没有启动！！
		boolean isServiceRun = NetUtils.isServiceRunning(owner,
				"com.netease.service.PushService");
		// The running check above matches by the class name string, so that string must stay equal
		// to PushService's full name.
		Intent intent = new Intent(owner, PushService.class);
		if (isTurnOn) {
			if (!isServiceRun) {
				owner.startService(intent);
			}
			owner.pushSwitchBox.setSummary(R.string.push_on);

		} else {
			if (isServiceRun) {
				owner.stopService(intent);
			}
			owner.pushSwitchBox.setSummary(R.string.push_off);
		}
		return true;
	}

}
