/*
 * Positive button of the cache-clearing dialog. It switches the cache preference summary to the
 * in-progress text, then starts a new thread that runs CacheClearTask with the given changed
 * count.
 */
package com.netease.apper;

import android.content.DialogInterface;

/** 对话框确认按钮，开始清理缓存 */
class CacheClearListener implements DialogInterface.OnClickListener {

	final SettingPreferenceClickListener owner;
	final int changed;

	CacheClearListener(SettingPreferenceClickListener owner, int changed) {
		this.owner = owner;
		this.changed = changed;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		owner.activity.cachePreference.setSummary(R.string.cache_ongoing);
		new Thread(new CacheClearTask(owner.activity, changed)).start();
	}

}
