/*
 * Loads the next page of the app ranking when the footer's more button is tapped, using the
 * progress view's visibility as a busy flag.
 */
package com.netease.apper;

import android.view.View;

import com.netease.util.EventStats;

/** 
 * Class: RankAppMoreClickListener<br> 
 * Description: app更多的点击事件 <br> 
 */
class RankAppMoreClickListener implements View.OnClickListener{

	final RankActivity activity;
	
	RankAppMoreClickListener(RankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		//防止重复点击
		if (activity.appMoreProgress.getVisibility() != View.VISIBLE) {
			// The progress view stays visible until RankHandler case 1 hides it, so taps in
			// between are ignored.
			activity.appMoreProgress.setVisibility(View.VISIBLE);
			activity.appMoreButton.setText(activity.getResources().getString(R.string.more_loading));
			// After a tab reset the first tap moves the page from 1 to 2; code 1 sends the reply
			// to the append case.
			activity.appPage++;
			
			activity.rankService.requestRank(activity.rankHandler, 1, "app", String.valueOf(activity.appPage), "25");
			EventStats.reportEvent(activity, "showmore", activity.getResources().getString(R.string.rank_tab));
		}	
	}
}
