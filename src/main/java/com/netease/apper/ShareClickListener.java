/*
 * Share dialog item handler: loads the share message and passes it to cacheManager.share, together
 * with a fixed page address, the clicked item index and the activity's emailApps.
 */
package com.netease.apper;

import android.content.DialogInterface;

class ShareClickListener implements DialogInterface.OnClickListener {

	final SettingPreferenceClickListener owner;

	ShareClickListener(SettingPreferenceClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String shareMessage = owner.activity.getResources().getString(R.string.share_apper_message);
		owner.activity.cacheManager.share(shareMessage, "http://m.mobile.example/mobileapp/mobileapp.html", which, owner.activity.emailApps);
	}

}
