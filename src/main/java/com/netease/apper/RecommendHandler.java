/*
 * Applies recommend-screen load results to the activity. Each message carries its lists in a
 * Bundle under up to three serialized keys, and absent keys give null. First loads of the game and
 * app tabs go through showGallery and updateRecommendData with that tab's views. The special tab
 * is filled here directly. More-page replies are appended through appendItems, which returns the
 * page number to keep.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import com.netease.types.ObjectList;
import com.netease.util.ApperLog;

class RecommendHandler extends Handler {

	final RecommendActivity activity;

	RecommendHandler(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		ApperLog.logInfo("handleMessage " + msg.what);
		Bundle data = msg.getData();
		// The containsKey checks let a message for one tab leave out the other lists.
		ObjectList recommendListBean = data.containsKey("recommendListBean") ? (ObjectList) data.getSerializable("recommendListBean") : null;
		ObjectList titleImageListBean = data.containsKey("titleImageListBean") ? (ObjectList) data.getSerializable("titleImageListBean") : null;
		ObjectList indexSpecialListBean = data.containsKey("indexSpecialListBean") ? (ObjectList) data.getSerializable("indexSpecialListBean") : null;

		// Codes 0, 1 and 2 are the first loads of the game, app and special tabs (the tab order). Codes 5, 6 and 7
		// are their next pages.
		switch (msg.what) {
		case 1:// 处理应用推荐数据的初始化
			// 显示推荐大图
			activity.showGallery(activity.headlineGallery, activity.appMoreButton, activity.appRecommendList);
			// updateRecommendData receives both beans plus the app tab's list, items, headlines,
			// adapter, list view and more views; the game case differs only in which tab's fields
			// are passed.
			activity.updateRecommendData(recommendListBean, titleImageListBean, activity.appRecommendList, activity.appItems, activity.appHeadlines, activity.appAdapter, activity.appListView, activity.appMoreLayout, activity.appMoreButton);

			break;
		case 0:// 处理游戏页面
			// 显示推荐大图
			activity.showGallery(activity.headlineGallery, activity.gameMoreButton, activity.gameRecommendList);
			activity.updateRecommendData(recommendListBean, titleImageListBean, activity.gameRecommendList, activity.gameItems, activity.gameHeadlines, activity.gameAdapter, activity.gameListView, activity.gameMoreLayout, activity.gameMoreButton);

			break;
		case 2:// 处理特辑页面的数据
			activity.specialList.hideLoading();

			// Code 2 expects the special list under indexSpecialListBean, because the bean is
			// dereferenced without a check.
			ArrayList<HashMap<String, Object>> specialArr = indexSpecialListBean.getItems();
			// An empty result shows the failed view and returns before the items or footer change.
			if (specialArr == null || specialArr.size() <= 0) {
				activity.specialList.showFailedView();
				return;
			}
			// Unlike RankHandler's first loads, items are added to whatever specialItems already
			// holds; nothing here clears it.
			activity.specialItems.addAll(specialArr);
			if (activity.specialAdapter != null) {
				activity.specialAdapter.notifyDataSetChanged();
			}

			// 如果返回的条数不少于请求条数，则显示尾页的更多按钮
			if (specialArr.size() >= 15) {
				// 15 is the page size the more listener asks for. A full page keeps the footer,
				// while 12 items, for example, remove it.
				activity.addFooter(activity.specialListView, activity.specialMoreLayout);
			} else {
				activity.removeFooter(activity.specialListView, activity.specialMoreLayout);
			}
			break;

		case 5:// app列表的更多数据处理
			activity.appMoreProgress.setVisibility(View.GONE);
			activity.appMoreButton.setText(activity.getString(R.string.more_button));

			ArrayList<HashMap<String, Object>> resultAppList = recommendListBean.getItems();
			// appendItems gets appListAdapter along with the list view and more layout, and its
			// return value replaces appPage.
			activity.appPage = activity.appendItems(resultAppList, activity.appItems, activity.appListAdapter, activity.appPage, activity.appListView, activity.appMoreLayout);
			activity.appAdapter.notifyDataSetChanged();

			break;
		case 6:// game列表的更多数据处理
			activity.gameMoreProgress.setVisibility(View.GONE);
			activity.gameMoreButton.setText(activity.getString(R.string.more_button));

			ArrayList<HashMap<String, Object>> resultGameList = recommendListBean.getItems();
			// As for the app tab, the returned value becomes gamePage, and gameAdapter is then
			// redrawn.
			activity.gamePage = activity.appendItems(resultGameList, activity.gameItems, activity.gameListAdapter, activity.gamePage, activity.gameListView, activity.gameMoreLayout);
			activity.gameAdapter.notifyDataSetChanged();
			break;
		case 7:// 专题列表的更多数据处理
			activity.specialMoreProgress.setVisibility(View.GONE);
			activity.specialMoreButton.setText(activity.getString(R.string.more_button));

			ArrayList<HashMap<String, Object>> resultSepList = indexSpecialListBean.getItems();
			// The special list appends through its own adapter and returns the page to keep in
			// specialPage.
			activity.specialPage = activity.appendItems(resultSepList, activity.specialItems, activity.specialAdapter, activity.specialPage, activity.specialListView, activity.specialMoreLayout);
			activity.specialAdapter.notifyDataSetChanged();

			break;
		default:
			break;
		}
	}

}
