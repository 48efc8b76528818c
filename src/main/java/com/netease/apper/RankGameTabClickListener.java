/*
 * Reloads the game ranking from page 1 when its tab is clicked, so the next more tap asks for page
 * 2.
 */
package com.netease.apper;

import android.view.View;

/** 
 * Class: RankGameTabClickListener<br> 
 * Description: game排行板tab的点击事件 <br> 
 */
class RankGameTabClickListener implements View.OnClickListener{

	final RankActivity activity;
	
	RankGameTabClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gameRankList.showLoading();
		activity.gamePage = 1;
		
		// Code 2 makes RankHandler replace the list rather than append to it.
		activity.rankService.requestRank(activity.rankHandler, 2, "game", "1", "25");
	}
}
