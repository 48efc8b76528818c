/*
 * Redraws recommend lists on broadcast. The softdownloading action redraws only the list of the
 * visible app or game tab, while any other intent redraws each list whose adapter exists.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.util.ApperLog;

class RecommendReceiver extends BroadcastReceiver {
	
	final RecommendActivity activity;
	
	RecommendReceiver(RecommendActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	ApperLog.logInfo("----RecommendActivity---BroadcastReceiver()------");
    	
    	if(intent != null && "com.netease.action.softdownloading".equals(intent.getAction())) {
    		// For this action the special tab is never redrawn, even when it is the tab on screen.
    		String currentTabTag = activity.tabHost.getCurrentTabTag();
			if("app_recommend".equals(currentTabTag)) {
				if(activity.appAdapter != null) {
					activity.appAdapter.notifyDataSetChanged();
				}
			}else if("game_recommend".equals(currentTabTag)) {
				if(activity.gameAdapter != null) {
					activity.gameAdapter.notifyDataSetChanged();
				}
			}
    	}else {
    		// Each adapter may still be null if its tab was never opened, so each is checked
    		// separately.
    		if(activity.appAdapter != null) {
    			activity.appAdapter.notifyDataSetChanged();
    		}
    		if(activity.gameAdapter != null) {
    			activity.gameAdapter.notifyDataSetChanged();
    		}
    		if(activity.specialAdapter != null) {
    			activity.specialAdapter.notifyDataSetChanged();
    		}
    	}
    	
    	
    }
}
