/*
 * Stores the save-software switch as soon as it changes. commit writes it synchronously, and
 * returning true lets the preference keep the new value.
 */
package com.netease.apper;

import android.preference.Preference;

/** 
 * Class: SettingSaveSoftwareChangeListener<br> 
 * Description: 保存安装包状态改变时响应<br> 
 */
class SettingSaveSoftwareChangeListener implements Preference.OnPreferenceChangeListener{
	
	final SettingActivity activity;
	
	SettingSaveSoftwareChangeListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		activity.preferencesEditor.putBoolean("save_software", (Boolean) newValue);
		activity.preferencesEditor.commit();
		return true;
	}
}
