/*
 * Handles the more buttons of all three recommend tabs with one listener. The tab is picked by
 * comparing the clicked view with the app and game buttons, and any other view counts as the
 * special tab. Each branch ignores taps while its progress view is visible, then shows progress,
 * bumps that tab's page and asks for 15 items.
 */
package com.netease.apper;

import android.view.View;

import com.netease.util.EventStats;

/** 
 * Class: RecommendMoreClickListener<br> 
 * Description: tab内更多区域的点击事件 <br> 
 */
class RecommendMoreClickListener implements View.OnClickListener{

	final RecommendActivity activity;
	
	RecommendMoreClickListener(RecommendActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(v == activity.appMoreButton) {
			if(activity.appMoreProgress.getVisibility() == View.VISIBLE) return;	//防止重复点击
			//显示进度框
			activity.appMoreProgress.setVisibility(View.VISIBLE);				
			//显示文字变成“加载中...”
			activity.appMoreButton.setText(activity.getResources().getString(R.string.more_loading));
			//页数加1
			activity.appPage++;
						
			// Codes 5, 6 and 7 must match the append cases in RecommendHandler.
			activity.dataLoader.requestRecommendList(activity.loadHandler, 5, "app", String.valueOf(activity.appPage), "15");
			
		}else if(v == activity.gameMoreButton) {
			if(activity.gameMoreProgress.getVisibility() == View.VISIBLE) return;
			activity.gameMoreProgress.setVisibility(View.VISIBLE);
			activity.gameMoreButton.setText(activity.getResources().getString(R.string.more_loading));
			activity.gamePage++;
						
			activity.dataLoader.requestRecommendList(activity.loadHandler, 6, "game", String.valueOf(activity.gamePage), "15");
			
		}else {
			if(activity.specialMoreProgress.getVisibility() == View.VISIBLE) return;
			activity.specialMoreProgress.setVisibility(View.VISIBLE);
			activity.specialMoreButton.setText(activity.getResources().getString(R.string.more_loading));
			activity.specialPage++;
						
			activity.dataLoader.requestSpecialList(activity.loadHandler, 7, String.valueOf(activity.specialPage), "15");
			
		}
		// The stats event fires only when a request was sent, because busy taps return earlier.
		EventStats.reportEvent(activity, "showmore", activity.getResources().getString(R.string.recommend_tab));
	}
}
