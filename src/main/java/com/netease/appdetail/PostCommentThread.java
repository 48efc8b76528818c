/*
 * Worker thread that submits a comment through AppDetailManager.postComment and sends the server
 * reply as "postCommentMap" under the what code.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

class PostCommentThread extends Thread {
	final AppDetailManager owner;
	final String scheme;
	final String rom;
	final String resolution;
	final String softwareId;
	final String schemesByPage;
	final String originalId;
	final String page;
	final int what;
	final Handler handler;

	PostCommentThread(AppDetailManager owner, String scheme, String rom, String resolution, String softwareId,
			String schemesByPage, String page, String originalId, int what,
			Handler handler) {
		this.owner = owner;
		this.scheme = scheme;
		this.rom = rom;
		this.resolution = resolution;
		this.softwareId = softwareId;
		this.schemesByPage = schemesByPage;
		this.originalId = originalId;
		this.page = page;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		HashMap postCommentMap = AppDetailManager.postComment(owner.context, scheme, rom, resolution,
				softwareId, schemesByPage, page, originalId);
		// A failed post still sends a message, with a null map, since postComment returns null on
		// any exception.
		bundle.putSerializable("postCommentMap", postCommentMap);
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}
};
