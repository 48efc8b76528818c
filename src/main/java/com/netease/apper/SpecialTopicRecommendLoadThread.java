/*
 * Fetches recommended items for a topic off the UI thread and hands them back through the
 * activity's handler. The list is wrapped in an ObjectList and stored under the key
 * recommendListBean. It is sent as message code 0, so the handler must read it from getData(), not
 * from obj.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Message;

import com.netease.appdetail.IndexDataLoader;
import com.netease.types.ObjectList;

class SpecialTopicRecommendLoadThread extends Thread {
	final SpecialTopicActivity activity;
	final String topicId;
	final String sourceId;

	SpecialTopicRecommendLoadThread(SpecialTopicActivity activity, String topicId, String sourceId) {
		this.activity = activity;
		this.topicId = topicId;
		this.sourceId = sourceId;
	}

	@Override
	public void run() {
		Bundle data = new Bundle();
		ObjectList objectList = new ObjectList();

		objectList.setItems(IndexDataLoader.getRecommendItems(activity, topicId, sourceId, "15"));
		data.putSerializable("recommendListBean", objectList);
		Message msg = new Message();
		msg.what = 0;
		msg.setData(data);
		activity.handler.sendMessage(msg);
	}
}
