/*
 * Broadcast receiver for SpecialNecessaryActivity. A download_from_dialog action sets the
 * activity's download state to true. Any other action refreshes the list adapter if it exists. A
 * softstartdown action with a non-null, non-empty selection also calls
 * IndexDataLoader.startAllSoftLoad with the activity's handler and code 2.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.appdetail.IndexDataLoader;
import com.netease.util.ApperLog;

/** 广播 */
class NecessaryBroadcastReceiver extends BroadcastReceiver {

	final SpecialNecessaryActivity owner;

	NecessaryBroadcastReceiver(SpecialNecessaryActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ApperLog.logInfo("----SpecialNecessaryActivity---BroadcastReceiver()------");
		if ("download_from_dialog".equals(intent.getAction())) {
			owner.updateDownloadState(true);
		} else {
			if ((owner.selectedApps != null)) {
				if (!owner.selectedApps.isEmpty()&& "com.netease.action.softstartdown".equals(intent.getAction())) {
					IndexDataLoader.startAllSoftLoad(owner.handler, 2, owner.app);
				}
			}
			if (owner.adapter != null) {
				owner.adapter.notifyDataSetChanged();
			}
		}
	}
}
