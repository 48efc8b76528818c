/*
 * Saves the sound_tip switch value to preferences at once and returns true so the preference keeps
 * the new value.
 */
package com.netease.apper;

import android.preference.Preference;

class SoundTipChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingPushActivity owner;

	SoundTipChangeListener(SettingPushActivity owner) {
		this.owner = owner;
	}

	@Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
		owner.preferencesEditor.putBoolean("sound_tip", (Boolean) newValue);
		owner.preferencesEditor.commit();
		return true;
	}

}
