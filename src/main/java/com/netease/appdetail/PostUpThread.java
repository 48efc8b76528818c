/*
 * Worker thread that fetches the score through AppDetailManager.getScore and sends it to the
 * handler as "postUpMap".
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class PostUpThread extends Thread {
	final AppDetailManager owner;
	final String scheme;
	final String softwareId;
	final int what;
	final Handler handler;
	PostUpThread(AppDetailManager owner, final String scheme, final String softwareId, int what, Handler handler) {
		this.owner = owner;
		this.scheme = scheme;
		this.softwareId = softwareId;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		HashMap postUpMap = AppDetailManager.getScore(owner.context,
				scheme, softwareId);
		bundle.putSerializable("postUpMap", postUpMap);
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}

};
