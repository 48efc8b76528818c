/*
 * Broadcast receiver that, on any intent it is registered for, makes the owning search activity's
 * list adapter redraw from the current results.
 */
package com.netease.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AdapterRefreshReceiver extends BroadcastReceiver {
    final SearchResultListActivity activity;

    AdapterRefreshReceiver(SearchResultListActivity searchResultListActivity) {
        super();
        activity = searchResultListActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.adapter.notifyDataSetChanged();
    }
}
