/*
 * Loads the next page of the game ranking when the footer's more button is tapped, using the
 * progress view's visibility as a busy flag.
 */
package com.netease.apper;

import android.view.View;

import com.netease.util.EventStats;

/** 
 * Class: RankGameMoreClickListener<br> 
 * Description: game更多的点击事件 <br> 
 */
class RankGameMoreClickListener implements View.OnClickListener{

	final RankActivity activity;
	
	RankGameMoreClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//防止重复点击
		if (activity.gameMoreProgress.getVisibility() != View.VISIBLE) {
			// The progress view stays visible until RankHandler case 3 hides it, so taps in
			// between are ignored.
			activity.gameMoreProgress.setVisibility(View.VISIBLE);
			activity.gameMoreButton.setText(activity.getResources().getString(R.string.more_loading));
			// After a tab reset the first tap moves the page from 1 to 2; code 3 sends the reply
			// to the append case.
			activity.gamePage++;
			
			activity.rankService.requestRank(activity.rankHandler, 3, "game", String.valueOf(activity.gamePage), "25");
			EventStats.reportEvent(activity, "showmore", activity.getResources().getString(R.string.rank_tab));
		}	
	}
}
