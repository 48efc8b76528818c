/*
 * Retry handler for a failed search. With no network it keeps the failure panel showing and stops.
 * Otherwise it swaps to the loading panel and reruns the query with the stored page string.
 */
package com.netease.search;

import android.view.View;

import com.netease.util.NetUtils;

class RetryClickListener implements View.OnClickListener {
    final SearchResultListActivity activity;

    RetryClickListener(SearchResultListActivity searchResultListActivity) {
        activity = searchResultListActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.inputMethod != null)
            activity.inputMethod.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        if (!NetUtils.isNetworkAvailable(activity)) {
            activity.failedLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.failedLayout.setVisibility(View.GONE);
        activity.loadingLayout.setVisibility(View.VISIBLE);

        String srh = activity.searchText;
        // Type 0 makes the result handler replace the whole result list rather than append to it.
        activity.searchLoader.search(activity.handler, 0, srh, activity.pageString, "score", "2");


    }
}
