/*
 * Worker thread that combines the remote app detail with the local download record and the
 * personal operation record. It sends all three in one bundle to the handler under the what code.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.db.DownloadDao;

import java.util.HashMap;

class DetailThread extends Thread {

	final Handler handler;
	final AppDetailManager owner;
	final String scheme;
	final String softwareId;
	final int what;

	DetailThread(AppDetailManager owener, String scheme,
			String softwareId, int what, Handler handler) {
		this.owner = owener;
		this.scheme = scheme;
		this.softwareId = softwareId;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		final HashMap appDetailInfoMap = AppDetailManager.getAppDetail(owner.context,
				softwareId);
		// The download record comes from the application's local database, looked up by
		// softwareId, not from the network.
		HashMap appDownloadInfoMap = DownloadDao.getBySoftId(
				owner.app.getDatabase(), softwareId, owner.app);
		bundle.putSerializable("appDetailInfoMap", appDetailInfoMap);
		bundle.putSerializable("appDownloadInfoMap", appDownloadInfoMap);
		// Queried with scheme first and softwareId second.
		bundle.putSerializable("operationInfo", PersonalCenter.queryPersonalRecord(owner.context, scheme, softwareId));
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
};
