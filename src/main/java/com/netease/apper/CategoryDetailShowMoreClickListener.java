/*
 * Loads the next page of the current tab when its show-more button is tapped. Tab 0 uses the
 * hottest fields and message code 2, tab 1 the latest fields and code 3; the data handler uses
 * these codes to append rows. Afterwards an event is reported with the tab's name, which stays
 * empty for any other tab.
 */
package com.netease.apper;

import android.view.View;

import com.netease.util.EventStats;

/**
 * 点击显示更多应用
 */
class CategoryDetailShowMoreClickListener implements View.OnClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailShowMoreClickListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String tabName = "";
		int currentTab = activity.tabHost.getCurrentTab();

		if (currentTab == 0) {
			// A visible progress bar means a request is already pending, so a second tap is
			// ignored instead of advancing the page twice.
			if (activity.hottestMoreProgress.getVisibility() == View.VISIBLE) {
				return;
			}
			activity.hottestMoreProgress.setVisibility(View.VISIBLE);
			activity.hottestMoreButton.setText(activity.getResources().getString(R.string.more_loading));
			tabName = activity.getResources().getString(R.string.hottest_tab);
			activity.hottestPage++;

			activity.appLoader.loadApps(activity.handler, "hottest",
					activity.categoryId, String.valueOf(activity.hottestPage),
					"15", 2);
		} else if (currentTab == 1) {
			if (activity.latestMoreProgress.getVisibility() == View.VISIBLE) {
				return;
			}
			activity.latestMoreProgress.setVisibility(View.VISIBLE);
			activity.latestMoreButton.setText(activity.getResources().getString(R.string.more_loading));
			tabName = activity.getResources().getString(R.string.latest_tab);
			activity.latestPage++;

			activity.appLoader.loadApps(activity.handler, "latest",
					activity.categoryId, String.valueOf(activity.latestPage),
					"15", 3);
		}

		EventStats.reportEvent(activity, "showmore", tabName);
	}
}
