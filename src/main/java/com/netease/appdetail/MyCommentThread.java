/*
 * Worker thread that fetches the user's own comment and, when it has no score, also fetches the
 * user's score. It sends one message holding "myCommentMap" and, when fetched, "myScoreMap".
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class MyCommentThread extends Thread {
	final AppDetailManager owner;
	final String scheme;
	final String softwareId;
	final String rom;
	final int what;
	final Handler handler;

	MyCommentThread(AppDetailManager owner, String scheme, String softwareId, String rom, int what, Handler handler) {
		this.owner = owner;
		this.scheme = scheme;
		this.softwareId = softwareId;
		this.rom = rom;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		HashMap myCommentMap = AppDetailManager.getMyComment(owner.context, scheme, softwareId, rom);
		bundle.putSerializable("myCommentMap", myCommentMap);
		// The second request runs only when the first failed (null) or returned no "score" entry.
		// Otherwise "myScoreMap" is never put, and reading it from the bundle gives null.
		if (myCommentMap == null
				|| myCommentMap.get("score") == null) {
			HashMap myScoreMap = AppDetailManager.getMyScore(owner.context, scheme,
					softwareId);
			bundle.putSerializable("myScoreMap", myScoreMap);
		}
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
};
