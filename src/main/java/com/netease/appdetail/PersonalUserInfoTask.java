/*
 * Fetches one user's info on its own thread and posts it to the Handler, with whoAreU as what.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class PersonalUserInfoTask extends Thread {
	final PersonalCenter center;
	final String username;
	final int whoAreU;
	final Handler handler;

	PersonalUserInfoTask(PersonalCenter personalcenter, String username,
			int type, Handler handler) {
		super();
		center = personalcenter;
		this.username = username;
		whoAreU = type;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		HashMap dates = null;
		// For a null or empty username the Bundle stays empty. Otherwise the key is put even when
		// the call failed and returned null.
		if (username != null && !username.equals("")) {
			dates = PersonalCenter.getPersonalInfo(center.context,
					username);
			data.putSerializable("personalCenterUserInfo", dates);
		}
		Message msg = new Message();
		msg.what = whoAreU;
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
