/*
 * Handles results for the necessary list screen. what 1 carries an ObjectList of categories; it
 * flattens them into owner.itemList as one title row per category followed by that category's
 * software rows, then shows the download bar and refreshes the adapter. what 2 carries the
 * software ids stored in the database. Every message, including unknown codes, ends by passing the
 * latest ids to selectUpdatableApps.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.netease.types.ObjectList;

import java.util.ArrayList;
import java.util.HashMap;

/** 必备推荐列表数据处理 */
class NecessaryListHandler extends Handler{

	/**
	 * Keeps the ids from the most recent what 2 message across calls, and stays null until the
	 * first such message arrives.
	 */
	private ArrayList allSoftIds;
	final SpecialNecessaryActivity owner;

	NecessaryListHandler(SpecialNecessaryActivity owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		ObjectList necessaryListBean = null;

		switch (msg.what) {
		case 1:
			owner.necessaryListView.onLoadFinished();
			Bundle data = msg.getData();
			necessaryListBean = (ObjectList) data.getSerializable("necessaryListBean");
			owner.pendingList = necessaryListBean.getItems();
			if (owner.pendingList != null && owner.pendingList.size() > 0) {
				int cnt = owner.pendingList.size();
				HashMap<String, Object> map2;
				owner.itemList.clear();
				// Example: categories with 3 and 2 softs give 2 title rows plus 5 soft rows, which
				// is 7 rows in all.
				for (int i = 0; i < cnt; i++) {
					HashMap<String, Object> map = (HashMap<String, Object>) owner.pendingList.get(i);
					if (map != null) {
						String categaryStr = (String) (map.get("cname") == null ? ""
								: map.get("cname").toString());
						map2 = new HashMap<String, Object>();
						map2.put("Necessary_List_Title_Key", categaryStr);
						owner.itemList.add(map2);
						ArrayList<HashMap<String, Object>> softList = (ArrayList<HashMap<String, Object>>) (map.get("softs"));
						owner.itemList.addAll(softList);
					}
				}
				owner.downloadLayout.setVisibility(View.VISIBLE);// 数据有了才显示下载按钮
				if (owner.adapter != null) {
					owner.adapter.notifyDataSetChanged();
				}
				// pendingList is this same list object, so clearing it also empties pendingList,
				// while itemList keeps its copied rows.
				necessaryListBean.getItems().clear();
			} else {
				// 列表为空时显示加载失败
				owner.necessaryListView.onLoadFailed();
			}
			break;
		case 2:
			Bundle data2 = msg.getData();
			allSoftIds = (ArrayList) data2.getSerializable("allSoftIdinDB");
			break;
		default:
			break;
		}
		owner.selectUpdatableApps(allSoftIds);
	}

}
