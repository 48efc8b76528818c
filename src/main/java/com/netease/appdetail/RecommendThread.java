/*
 * Worker thread that fetches recommended apps, needing only the context, and sends them as
 * "recommendAppsMap" under the what code.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class RecommendThread extends Thread {

	final Handler handler;
	final AppDetailManager owner;
	final int what;

	RecommendThread(AppDetailManager owner, 
			final int what, Handler handler) {
		this.owner = owner;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		HashMap recommendApps = AppDetailManager
				.getRecommendApps(owner.context);
		bundle.putSerializable("recommendAppsMap", recommendApps);
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
};
