/*
 * Redraws both ranking lists whenever a broadcast arrives, without reloading any data.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 
 * Class: RankReceiver<br> 
 * Description: 收到广播后刷新排行列表 <br> 
 */
class RankReceiver extends BroadcastReceiver {
	
	final RankActivity activity;
	
	RankReceiver(RankActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Each adapter is checked on its own, since either tab's list may not have been built yet.
    	if (activity.appAdapter != null) {
    		activity.appAdapter.notifyDataSetChanged();
    	}
    	if (activity.gameAdapter != null) {
    		activity.gameAdapter.notifyDataSetChanged();
    	}
    	
    }
}
