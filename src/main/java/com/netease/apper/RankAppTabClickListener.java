/*
 * Reloads the app ranking from page 1 when its tab is clicked, so the next more tap asks for page
 * 2.
 */
package com.netease.apper;

import android.view.View;

/** 
 * Class: RankAppTabClickListener<br> 
 * Description: app排行板tab的点击事件 <br> 
 */
class RankAppTabClickListener implements View.OnClickListener{

	final RankActivity activity;
	
	RankAppTabClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.appRankList.showLoading();
		activity.appPage = 1;
		
		// Code 0 makes RankHandler replace the list rather than append to it.
		activity.rankService.requestRank(activity.rankHandler, 0, "app", "1", "25");
	}
}
