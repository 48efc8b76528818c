/*
 * Runs ListLoader.queryListItems on its own thread. It sends the raw ArrayList as Message.obj, not
 * in a Bundle, with whoAreU as what.
 */
package com.netease.appdetail;

import android.os.Handler;

import java.util.ArrayList;

class ListLoadTask extends Thread {

	final ListLoader loader;
	final Handler handLoader;
	final int whoAreU;
	final String start;
	final String count;
	final String categoryId;

	ListLoadTask(ListLoader listloader, Handler handler, int type,
			String start, String count, String categoryId) {
		super();
		loader = listloader;
		handLoader = handler;
		whoAreU = type;
		this.start = start;
		this.count = count;
		this.categoryId = categoryId;
	}

	@Override
	public void run() {
		ArrayList result = ListLoader.queryListItems(loader.context,
				start, count, categoryId);
		// obtainMessage takes a Message from the Handler's pool and sendToTarget posts it to
		// handLoader; result is null when the fetch threw.
		handLoader.obtainMessage(whoAreU, result).sendToTarget();
	}
}
