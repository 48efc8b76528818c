/*
 * Starts a rank request when a rank tab is shown empty. The game tab builds its adapter through
 * loadGameRank the first time it is shown. After that, either tab asks again for page "1" of "25"
 * items only when its list is empty and its loading view is hidden.
 */
package com.netease.apper;

import android.view.View;
import android.widget.TabHost;

class RankTabChangeListener implements TabHost.OnTabChangeListener {
	
	final RankActivity activity;
	
	RankTabChangeListener(RankActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTabChanged(String tabId) {
		activity.getSourceTag();
		if (tabId.equals("game_rank")) {
			if (activity.gameAdapter == null) {
				activity.gameRankList.showLoading();
				activity.loadGameRank();
			} else if (activity.gameAdapter.getCount() == 0 && activity.gameRankList.getLoadingView().getVisibility() == View.GONE) {
				activity.gameRankList.showLoading();
				activity.rankService.requestRank(activity.rankHandler, 2, "game", "1", "25");
			}
		} else if (tabId.equals("app_rank")) {
			// appAdapter is used without a null check, so it must exist before the app tab can be
			// selected.
			if (activity.appAdapter.getCount() == 0 && activity.appRankList.getLoadingView().getVisibility() == View.GONE) {
				activity.appRankList.showLoading();
				activity.rankService.requestRank(activity.rankHandler, 0, "app", "1", "25");
			}
		}
	}

}
