/*
 * Fetches one page of special topics, count items from start, and posts them in an ObjectList
 * under "indexSpecialListBean". Both startIndexSpecialLoad and requestSpecialList start it.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.types.ObjectList;

import java.util.ArrayList;

class IndexSpecialListTask extends Thread {

	final IndexDataLoader loader;
	final String start;

	final String count;

	final int whoAreU;

	final Handler specialHandler;

	IndexSpecialListTask(IndexDataLoader indexdataloader, String start, String count,
			int type, Handler handler) {
		super();
		loader = indexdataloader;
		this.start = start;
		this.count = count;
		whoAreU = type;
		specialHandler = handler;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		ObjectList dates = new ObjectList();
		ArrayList indexSpList = IndexDataLoader.getIndexSpecialList(
				loader.context, start, count);
		// A null list from a failed fetch reaches setItems unchanged.
		dates.setItems(indexSpList);
		data.putSerializable("indexSpecialListBean", dates);
		Message msg = new Message();
		msg.what = whoAreU;
		Bundle bundl = data;
		msg.setData(bundl);
		specialHandler.sendMessage(msg);
	}
}
