/*
 * Restyles the tabs on every switch, stores the chosen tab in sortOrder for the refresh receiver,
 * and fetches page 1 of a tab on its first visit.
 */
package com.netease.apper;

import android.view.View;
import android.widget.TabHost;

/**
 * tab 切换
 */
class CategoryDetailTabChangeListener implements TabHost.OnTabChangeListener {
	final CategoryDetailActivity activity;

	CategoryDetailTabChangeListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		activity.updateTabStyles();
		if (tabId.equals("latest")) {
			// Loads only when the list is not already loading and its adapter is empty, so a tab
			// that already has rows reuses them; code 1 marks a first load for the data handler.
			if (activity.latestList.getLoadingView().getVisibility() == View.GONE && activity.latestAdapter.getCount() == 0) {

				// 加载最新数据
				activity.latestList.showLoading();
				activity.appLoader.loadApps(activity.handler,
						"latest", activity.categoryId, "1",
						"15", 1);
			}

			activity.sortOrder = "latest";
		} else if (tabId.equals("hottest")) {

			if (activity.hottestList.getLoadingView().getVisibility() == View.GONE && activity.hottestAdapter.getCount() == 0) {

				// 加载热门数据
				activity.hottestList.showLoading();
				activity.appLoader.loadApps(activity.handler,
						"hottest", activity.categoryId, "1",
						"15", 0);
			}

			activity.sortOrder = "hottest";
		}
	}
}
