package com.netease.apper;

import android.view.View;
import android.widget.TabHost;

class CategoryTabChangeListener implements TabHost.OnTabChangeListener{

	final CategoryActivity activity;
	
	CategoryTabChangeListener(CategoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		// Tab state is reset on every change, before deciding whether to load.
		activity.resetTabState();
		
		if (tabId.equals("game_category")) {
			// The first game visit builds its list. Later visits reload only when the list is
			// empty and no failure view is shown.
			if (activity.gameAdapter == null) {
				activity.gameLoadInfo.showLoading();
				activity.initGameList();
			} else if (activity.gameAdapter.getCount() == 0
					&& activity.gameLoadInfo.getFailedView().getVisibility() == View.GONE) {
				activity.gameLoadInfo.showLoading();
				activity.categoryService.requestCategories(activity.categoryHandler, "app", 0);
			}
		} else if (tabId.equals("app_category")) {
			// The app tab's adapter must already exist here.
			if (activity.appAdapter.getCount() == 0
					&& activity.appLoadInfo.getFailedView().getVisibility() == View.GONE) {
				activity.appLoadInfo.showLoading();
				activity.categoryService.requestCategories(activity.categoryHandler, "game", 1);
			}
		}
		
	}
}
