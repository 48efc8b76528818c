/*
 * Stores the auto-install switch as soon as it changes. commit writes it synchronously, and
 * returning true lets the preference keep the new value.
 */
package com.netease.apper;

import android.preference.Preference;

/** 
 * Class: SettingAutoInstallChangeListener<br> 
 * Description: 自动安装状态改变时响应<br> 
 */
class SettingAutoInstallChangeListener implements Preference.OnPreferenceChangeListener {
	
	final SettingActivity activity;
	
	SettingAutoInstallChangeListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.preferencesEditor.putBoolean("auto_install", (Boolean) newValue);
		activity.preferencesEditor.commit();
		return true;
	}
}
