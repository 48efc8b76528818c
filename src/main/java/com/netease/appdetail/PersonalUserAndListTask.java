/*
 * Loads a user's info and their download list on one thread and sends both in a single message.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class PersonalUserAndListTask extends Thread {
	final PersonalCenter center;
	final String username;
	final String offset;
	final String count;
	final int whoAreU;
	final Handler handler;

	PersonalUserAndListTask(PersonalCenter personalcenter, String userId,
			String offset, String count, int type, Handler handler) {
		super();
		center = personalcenter;
		username = userId;
		this.offset = offset;
		this.count = count;
		whoAreU = type;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		// A null or empty name skips the info call; the list call below still runs.
		if (username != null && !username.equals("")) {
			HashMap hash = PersonalCenter.getPersonalInfo(center.context,
					username);
			// Put only when the map is non-empty, so a missing or failed lookup leaves no
			// "personalCenterUserInfo" key at all.
			if (hash != null && hash.size() > 0)
				data.putSerializable("personalCenterUserInfo", hash);
		}
		// The download list is always fetched and put, even when null.
		HashMap map = PersonalCenter.queryDownloadList(center.context, offset,
				count, username);
		data.putSerializable("personalCenterListBean", map);
		Message msg = new Message();
		msg.what = whoAreU;
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
