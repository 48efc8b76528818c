/*
 * Reacts to a tab switch on the category screen. It refreshes the tab indicators and, when the
 * chosen list has nothing to show, shows loading and starts a category request whose reply goes to
 * the activity's categoryHandler.
 */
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
		activity.updateTabIndicators();
		
		if (tabId.equals("game_category")) {
			// A null game adapter means the game list has not been set up yet, so it is
			// initialized instead of being requested directly.
			if (activity.gameAdapter == null) {
				activity.gameLoadView.showLoading();
				activity.initGameList();
			} else if (activity.gameAdapter.getCount() == 0
					&& activity.gameLoadView.getFailedView().getVisibility() == View.GONE) {
				activity.gameLoadView.showLoading();
				activity.appLoader.requestCategories(activity.categoryHandler, "game", 1);
			}
		} else if (tabId.equals("app_category")) {
			// A request is made only when the list is empty and the failed view is hidden, so a
			// failed load stays on screen instead of retrying on every switch.
			if (activity.appAdapter.getCount() == 0
					&& activity.appLoadView.getFailedView().getVisibility() == View.GONE) {
				activity.appLoadView.showLoading();
				activity.appLoader.requestCategories(activity.categoryHandler, "app", 0);
			}
		}
		
	}
}
