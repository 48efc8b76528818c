/*
 * Checks for a client update on a background thread. It fetches the self-update JSON and stores
 * field u in mailSubject. It sends what 1 with the d text when the local getAppCount value is
 * below vc, and what 2 otherwise. If anything throws, no message is sent.
 */
package com.netease.apper;

import android.os.Message;

import com.netease.appdetail.UpdateApi;

import org.json.JSONObject;

class UpdateCheckThread extends Thread {

	final SettingActivity owner;

	UpdateCheckThread(SettingActivity owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		JSONObject ret = UpdateApi.getSelfUpdate(owner);
		try {
			// A missing vc counts as 1. Example: vc "5" with a local value of 4 gives what 1,
			// while a local value of 5 gives what 2.
			int remoteVc = ret.isNull("vc") ? 1 : new Integer(ret.getString("vc"));

			owner.mailSubject = ret.isNull("u") ? "" : ret.getString("u");

			String updateMessage = ret.isNull("d") ? "" : ret.getString("d");

			int appCount = UpdateApi.getAppCount(owner, "com.netease.apper");
			Message msg = new Message();
			if (appCount < remoteVc) {
				msg.what = 1;
				msg.obj = updateMessage;
			} else {
				msg.what = 2;
			}
			owner.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
