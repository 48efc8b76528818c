/*
 * Refreshes the topic page on broadcasts. The download_from_dialog action calls
 * updateDownloadState(true). Any other action redraws the list, and the softstartdown action also
 * restarts the load of all apps with code 1 when selected apps exist.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.appdetail.IndexDataLoader;

class SpecialTopicReceiver extends BroadcastReceiver {
	final SpecialTopicActivity activity;

	SpecialTopicReceiver(SpecialTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("download_from_dialog".equals(intent.getAction())) {
			activity.updateDownloadState(true);
		} else {
			if (activity.adapter != null) {
				activity.adapter.notifyDataSetChanged();
			}
			if (activity.selectedApps != null && !activity.selectedApps.isEmpty()) {
				if ("com.netease.action.softstartdown".equals(intent.getAction())) {
					IndexDataLoader.startAllSoftLoad(activity.handler, 1, activity.app);
				}
			}
		}
	}
}
