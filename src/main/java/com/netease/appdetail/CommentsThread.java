/*
 * Worker thread that fetches a page of comments through AppDetailManager.getComments and sends the
 * map to the handler as "commentsMap" under the what code.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class CommentsThread extends Thread {
	final AppDetailManager owner;
	final String scheme;
	final String rom;
	final String resolution;
	final String softwareId;
	final String originalId;
	final String page;
	/**
	 * The only numeric paging value; page itself stays a string.
	 */
	final int limit;
	final int what;
	final Handler handler;

	CommentsThread(AppDetailManager owner, String scheme, String rom, String resolution, String softwareId,
			String originalId, String page, int limit, int what,
			Handler handler) {
		this.owner = owner;
		this.scheme = scheme;
		this.rom = rom;
		this.resolution = resolution;
		this.softwareId = softwareId;
		this.originalId = originalId;
		this.page = page;
		this.limit = limit;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		HashMap comments = AppDetailManager.getComments(owner.context, scheme,
				rom, resolution, softwareId, originalId, page, limit);
		// A failed request still sends a message, with a null "commentsMap", so the receiver must
		// null-check.
		bundle.putSerializable("commentsMap", comments);
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
};
