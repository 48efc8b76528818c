/*
 * On any broadcast, redraws the adapter of the tab named by the activity's sortOrder, so only that
 * list refreshes; an unset sortOrder or a null adapter does nothing.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CategoryDetailRefreshReceiver extends BroadcastReceiver {
	final CategoryDetailActivity activity;

	CategoryDetailRefreshReceiver(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("hottest".equals(activity.sortOrder)) {
			if (activity.hottestAdapter != null) {
				activity.hottestAdapter.notifyDataSetChanged();
			}
		} else if ("latest".equals(activity.sortOrder)) {
			if (activity.latestAdapter != null) {
				activity.latestAdapter.notifyDataSetChanged();
			}
		}
	}
}
