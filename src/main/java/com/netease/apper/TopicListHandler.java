/*
 * Handles results for the topic screen. what 0 carries an ObjectList of topic items. A null or
 * empty list hides the loading layout and shows the failure layout. Otherwise it shows the
 * download bar and the list, hides the other layouts, replaces itemList and refreshes the adapter.
 * what 1 stores the database software ids. Every message ends by passing the latest ids to
 * selectUpdatableApps.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.types.ObjectList;

import java.util.ArrayList;

/** 精品专题列表数据处理 */
class TopicListHandler extends Handler {

	/**
	 * Kept across messages; it is null until the first what 1 message arrives.
	 */
	private ArrayList allSoftIds;
	final SpecialTopicActivity owner;

	TopicListHandler(SpecialTopicActivity owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			ArrayList list = ((ObjectList) msg.getData()
					.getSerializable("recommendListBean")).getItems();
			if (list == null || list.size() == 0) {
				owner.loadingLayout.setVisibility(View.GONE);
				owner.loadFailedLayout.setVisibility(View.VISIBLE);
			} else {
				owner.downloadLayout.setVisibility(View.VISIBLE);
				owner.loadFailedLayout.setVisibility(View.GONE);
				owner.loadingLayout.setVisibility(View.GONE);
				owner.topicList.setVisibility(View.VISIBLE);
				owner.itemList.clear();
				owner.itemList.addAll(list);
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
			}
			break;
		case 1:
			Bundle data2 = msg.getData();
			allSoftIds = (ArrayList) data2.getSerializable("allSoftIdinDB");
			break;
		default:
			break;
		}
		owner.selectUpdatableApps(allSoftIds);
	}
}
