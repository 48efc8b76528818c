/*
 * Worker thread that looks up the personal operation record through PersonalCenter and sends it as
 * "operationInfo" under the what code.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class OperationThread extends Thread {

	final AppDetailManager owner;
	final String scheme;
	final int what;
	final String softwareId;
	final Handler handler;

	OperationThread(AppDetailManager owner, String scheme, String softwareId, 
			int what, Handler handler) {
		this.owner = owner;
		this.scheme = scheme;
		this.softwareId = softwareId;
		this.what = what;
		this.handler = handler;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		// Argument order here is softwareId, then scheme.
		bundle.putSerializable("operationInfo", PersonalCenter.queryPersonalRecord(owner.context, softwareId, scheme));
		Message message = new Message();
		message.what = what;
		message.setData(bundle);
		handler.sendMessage(message);
	}

};
