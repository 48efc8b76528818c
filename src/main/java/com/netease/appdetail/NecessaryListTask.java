/*
 * Fetches the necessary-app list on its own thread and posts it, wrapped in an ObjectList, under
 * "necessaryListBean" with whoAreU as what. IndexDataLoader.startNecessaryLoad starts it.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.types.ObjectList;

class NecessaryListTask extends Thread {

	final IndexDataLoader loader;
	final int whoAreU;

	final Handler loadHandler;

	NecessaryListTask(IndexDataLoader indexdataloader, int type, Handler handler) {
		super();
		loader = indexdataloader;
		whoAreU = type;
		loadHandler = handler;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		ObjectList dates = new ObjectList();
		// A null list from a failed fetch is passed to setItems unchanged.
		dates.setItems(IndexDataLoader.getNecessaryList(loader.context));
		data.putSerializable("necessaryListBean", dates);
		Message msg = new Message();
		msg.what = this.whoAreU;
		msg.setData(data);
		loadHandler.sendMessage(msg);
	}
}
