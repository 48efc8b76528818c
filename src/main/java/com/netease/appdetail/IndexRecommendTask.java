/*
 * Fetches the recommendations for a resource id, and their title images, then sends both in one
 * message under "recommendListBean" and "titleImageListBean".
 * IndexDataLoader.startRecommendAndTitleLoad starts it.
 */
package com.netease.appdetail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.netease.types.ObjectList;

import java.util.ArrayList;

class IndexRecommendTask extends Thread {

	final IndexDataLoader loader;
	final String resid;

	final String start;

	final String count;

	final int whoAreU;

	final Handler recommendTitle;

	IndexRecommendTask(IndexDataLoader indexdataloader, String resid, String start,
			String count, int type, Handler handler) {
		super();
		loader = indexdataloader;
		this.resid = resid;
		this.start = start;
		this.count = count;
		whoAreU = type;
		recommendTitle = handler;
	}

	@Override
	public void run() {
		Bundle param = new Bundle();
		// Both wrappers are created first so that both keys are always in the Bundle, even when
		// nothing loaded; the receiver then gets an ObjectList with no items set, not a missing
		// key.
		ObjectList recommends = new ObjectList();
		ObjectList titles = new ObjectList();
		ArrayList recommendList = IndexDataLoader.getRecommendList(
				loader.context, resid, start, count);
		// title images are only loaded when the recommend list is not empty
		if (recommendList != null && recommendList.size() > 0) {
			recommends.setItems(recommendList);
			ArrayList titleList = IndexDataLoader.getTitleImageList(
					loader.context, resid);
			// titleList is null if the title request threw; it is passed to setItems as is.
			titles.setItems(titleList);
		}
		param.putSerializable("recommendListBean", recommends);
		param.putSerializable("titleImageListBean", titles);
		Message msg = new Message();
		msg.what = whoAreU;
		msg.setData(param);
		recommendTitle.sendMessage(msg);
	}
}
