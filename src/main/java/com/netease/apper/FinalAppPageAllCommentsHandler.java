/*
 * Routes messages posted to the all-comments screen by their what code: 1 carries the first
 * comment page, 2 the next page, and 3 the reply to the upComment request sent by the reply
 * listener.
 */
package com.netease.apper;

import android.os.Handler;
import android.os.Message;

class FinalAppPageAllCommentsHandler extends Handler {
	final FinalAppPageAllCommentsActivity activity;
	
	FinalAppPageAllCommentsHandler(FinalAppPageAllCommentsActivity allcomments) {
		this.activity = allcomments;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.handleCommentsResult(msg);
			break;
		case 2:
			activity.handleMoreComments(msg);
			break;
		case 3:
			// Code 3 follows a request that showed the progress dialog, so the dialog is dismissed
			// before the result is handled.
			activity.progressDialog.dismiss();
			activity.handleUpResult(msg);
			break;
		}
	}
}
