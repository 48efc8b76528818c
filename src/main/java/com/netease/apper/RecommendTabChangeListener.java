/*
 * On each recommend tab switch, restyles the tabs, restarts headline autoplay and makes sure the
 * chosen tab has data. A list not yet built is initialized and loaded, an empty list with no
 * failure view is loaded, and an app or game list that has data refreshes the headlines instead.
 */
package com.netease.apper;

import android.view.View;
import android.widget.TabHost;

class RecommendTabChangeListener implements TabHost.OnTabChangeListener{

	final RecommendActivity activity;
	
	RecommendTabChangeListener(RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabName) {
		
		activity.updateTabStyles();
		
		activity.headlineGallery.setAutoPlay(true);
		
		if(tabName.equals("special_subject")) {
			if(activity.specialAdapter == null) {
				activity.initSpecialList();
			}
			// This runs right after initSpecialList and dereferences specialAdapter, so that call
			// is expected to set it; an empty list then loads through tab index 2.
			if(activity.specialAdapter.getCount() == 0 && activity.specialList.getFailedView().getVisibility() == View.GONE) {
				activity.loadTabData(2);
			}
		}else {
			//1。列表第一次加载
			if(tabName.equals("app_recommend")) {
				if(activity.appAdapter == null) {
					activity.initAppList();
					activity.loadTabData(1);
				}else if(activity.appAdapter.getCount() == 0 && activity.appRecommendList.getFailedView().getVisibility() == View.GONE){
					activity.loadTabData(1);
				}else { //2。该列表已经有数据
					activity.refreshHeadlines();
					
				}
					
			}else if(tabName.equals("game_recommend")) {
				if(activity.gameAdapter == null) {
					activity.initGameList();
					activity.loadTabData(0);
				}else if(tabName.equals("game_recommend")){
					// A game list that is empty but shows its failed view falls to the else branch
					// and only refreshes headlines.
					if(activity.gameAdapter.getCount() == 0 && activity.gameRecommendList.getFailedView().getVisibility() == View.GONE) {
						activity.loadTabData(0);
					}else {
						activity.refreshHeadlines();
					}
					
				}
			}
		}
	}

}
