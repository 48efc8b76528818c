/*
 * Worker thread that fetches app info and uses its ID key for two further queries: the local
 * download record and the personal operation record. All three go to the handler in one bundle.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.util.ApiKeys;
import com.netease.db.DownloadDao;

import java.util.HashMap;

class ScoreThread extends Thread {

	final Handler handler;
	final AppDetailManager owner;
	final String scheme;
	final int what;
	final String softwareId;

	ScoreThread(AppDetailManager owner, final String scheme, String softwareId, final int what, Handler handler) {
		this.owner = owner;
		this.scheme = scheme;
		this.what = what;
		this.softwareId = softwareId;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		final HashMap appDetailInfoMap = AppDetailManager.getAppInfo(owner.context, softwareId);
		// The ID read from the returned map, not the softwareId passed in, keys both later
		// queries.
		String id = (String) appDetailInfoMap.get(ApiKeys.ID);
		// An unknown id gives an empty detail and no id to look up.
		HashMap appDownloadInfoMap = id == null ? null : DownloadDao.getBySoftId(owner.app.getDatabase(), id, owner.app);
		bundle.putSerializable("appDetailInfoMap", appDetailInfoMap);
		bundle.putSerializable("appDownloadInfoMap", appDownloadInfoMap);
		// Uses the same server ID, which may be null here when the info had none.
		bundle.putSerializable("operationInfo", PersonalCenter.queryPersonalRecord(owner.context, scheme, id));
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
};
