/*
 * Saves the without_wifi switch when it changes, then sends a settingchanged broadcast so other
 * parts of the app can react. Returning true lets the preference keep the value.
 */
package com.netease.apper;

import android.content.Intent;
import android.preference.Preference;

/** 
 * Class: SettingWifiChangeListener<br> 
 * Description: 非WIFI下载设置改变时响应<br> 
 */
class SettingWifiChangeListener implements Preference.OnPreferenceChangeListener{
	
	final SettingActivity activity;
	
	SettingWifiChangeListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.preferencesEditor.putBoolean("without_wifi", (Boolean) newValue);
		activity.preferencesEditor.commit();
		//状态改变的广播
		Intent i = new Intent("com.netease.flashpush.settingchanged");
		activity.sendBroadcast(i);
		return true;
	}
}
