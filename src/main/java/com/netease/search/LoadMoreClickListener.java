/*
 * Click handler for the load-more row. It hides the keyboard, shows the row's busy state, moves to
 * the next page and requests that page of the current query.
 */
package com.netease.search;

import android.view.View;

import com.netease.apper.R;

class LoadMoreClickListener implements View.OnClickListener {
    final SearchResultListActivity activity;

    LoadMoreClickListener(SearchResultListActivity searchResultListActivity) {
        activity = searchResultListActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.inputMethod != null)
            activity.inputMethod.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
        activity.moreProgress.setVisibility(View.VISIBLE);
        activity.moreButton.setText(activity.getResources().getString(R.string.more_loading));
        activity.currentPage++;
        String srh = activity.searchText;
        String p = String.valueOf(activity.currentPage);
        // Message type 1 makes the result handler append this page. If the page comes back empty,
        // the handler decrements currentPage again.
        activity.searchLoader.search(activity.handler, 1, srh, p, "score", "2");


    }
}
