/*
 * Worker thread that runs AppLoader.queryValues and sends the ContentValues array to the handler
 * directly as message.obj under the what code.
 */
package com.netease.appdetail;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class ValuesThread extends Thread {
	final int what;
	final Context context;
	final String scheme;
	final String rom;
	final String resolution;
	final String softwareId;
	final Handler handler;
	final AppLoader owner;
	
	ValuesThread(AppLoader owner, int what, Context context, String scheme, 
			String rom, String resolution, String softwareId, Handler handler) {
		this.owner = owner;
		this.what = what;
		this.context = context;
		this.scheme = scheme;
		this.rom = rom;
		this.resolution = resolution;
		this.softwareId = softwareId;
		this.handler = handler;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = what;
		// No Bundle is used; the receiver casts obj back to ContentValues[], which is null when
		// the query failed.
		message.obj = AppLoader.queryValues(context, scheme, rom, resolution, softwareId);
		handler.sendMessage(message);
	}

};
