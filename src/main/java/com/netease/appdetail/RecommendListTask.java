/*
 * Fetches a page of recommendations for a resource id and posts them in an ObjectList under
 * "recommendListBean". IndexDataLoader.requestRecommendList starts it.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.types.ObjectList;

import java.util.ArrayList;

class RecommendListTask extends Thread {

	final IndexDataLoader loader;
	final String resid;

	final String start;

	final String count;

	final int whoAreU;

	final Handler recommendHandler;

	RecommendListTask(IndexDataLoader indexdataloader, String resid, String start,
			String count, int type, Handler handler) {
		super();
		loader = indexdataloader;
		this.resid = resid;
		this.start = start;
		this.count = count;
		whoAreU = type;
		recommendHandler = handler;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		ObjectList dates = new ObjectList();
		ArrayList recommendList = IndexDataLoader.getRecommendList(
				loader.context, resid, start, count);
		// A null or empty list goes to setItems as is, and no title images are fetched, unlike
		// IndexRecommendTask.
		dates.setItems(recommendList);
		data.putSerializable("recommendListBean", dates);
		Message msg = new Message();
		msg.what = whoAreU;
		msg.setData(data);
		recommendHandler.sendMessage(msg);
	}
}
