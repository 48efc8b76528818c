/*
 * Loads the personal info for the given uid on its own thread and posts it to the activity's
 * weiboLoginHandler as what 1, under "personalCenterUserInfo". start() must be called for it to
 * run off the UI thread.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Message;

import com.netease.appdetail.PersonalCenter;

class UserInfoLoadThread extends Thread {
	
	final PersonalCenterLoginActivity activity;
	final String uid;
	
	UserInfoLoadThread(PersonalCenterLoginActivity activity, String uid) {
		super();
		this.activity = activity;
		this.uid = uid;
	}
	
	@Override
	public void run() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("personalCenterUserInfo", PersonalCenter.getPersonalInfo(activity, uid));
		Message message = new Message();
		message.what = 1;
		message.setData(bundle);
		activity.weiboLoginHandler.sendMessage(message);
	}
}
