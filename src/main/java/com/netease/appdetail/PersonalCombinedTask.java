/*
 * Runs PersonalCenter.getCombinedInfo on its own thread and posts the map to the Handler, with
 * whoAreU as what.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class PersonalCombinedTask extends Thread {
	final PersonalCenter center;
	final String userSecret;
	final int whoAreU;
	final Handler handler;

	PersonalCombinedTask(PersonalCenter personalcenter, String key,
			int type, Handler handler) {
		super();
		center = personalcenter;
		userSecret = key;
		whoAreU = type;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		HashMap dates = PersonalCenter.getCombinedInfo(center.context,
				userSecret);
		// A null map from a failed call is still put, so the key is there but null.
		data.putSerializable("persionalCenterCombineAll", dates);
		Message msg = new Message();
		msg.what = this.whoAreU;
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
