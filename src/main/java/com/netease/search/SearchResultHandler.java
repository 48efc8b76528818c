/*
 * Main-thread handler that applies search responses to the result screen. Both message types first
 * hide the loading and failure panels, then read a list from the "list" entry of the
 * "search_results" map in the message bundle. Type 0 replaces the shared results list and then
 * shows either the empty-results text or the load-more row. Type 1 appends a further page. When
 * that page is empty, it rolls the page counter back, so the next tap asks for the same page
 * again.
 */
package com.netease.search;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.netease.apper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SearchResultHandler extends Handler {
    final SearchResultListActivity activity;

    SearchResultHandler(SearchResultListActivity searchResultListActivity) {
        super();
        activity = searchResultListActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.loadingLayout.setVisibility(View.GONE);
        activity.failedLayout.setVisibility(View.GONE);
        switch (msg.what) {
            case 0:

            {
                List list = null;
                HashMap map = (HashMap) msg.getData().get("search_results");
                if (map != null)
                    list = (ArrayList) map.get("list");
                if (list != null) {
                    activity.results.clear();
                    activity.results.addAll(list);
                }
                // If the response carried no list, the previous results are kept, and this check
                // uses them.
                if (activity.results.size() > 0) {
                    activity.resultsDesc.setVisibility(View.GONE);
                    // Twenty or more results show the load-more row in its idle state, and fewer
                    // hide it; for example, 12 results show no row.
                    if (activity.results.size() >= 20) {
                        activity.moreLayout.setVisibility(View.VISIBLE);
                        activity.moreProgress.setVisibility(View.GONE);
                        activity.moreButton.setText(activity.getResources().getString(R.string.more_button));
                    } else {
                        activity.moreLayout.setVisibility(View.GONE);
                    }
                    if (activity.adapter != null) {
                        activity.adapter.notifyDataSetChanged();
                    }

                } else {
                    activity.resultsDesc.setVisibility(View.VISIBLE);
                    // The empty case shows the no-result string followed directly by the query
                    // text.
                    String s = activity.getResources().getString(R.string.no_result)
                            + activity.searchText;
                    activity.resultsDesc.setText(s);
                    activity.moreLayout.setVisibility(View.GONE);
                }
                break;
            }
            case 1:
                // The row is reset to idle before the response is checked, so an empty or failed
                // page still clears the busy state set by the load-more click.
                activity.moreLayout.setVisibility(View.VISIBLE);
                activity.moreProgress.setVisibility(View.GONE);
                activity.moreButton.setText(activity.getResources().getString(R.string.more_button));
                List list = null;
                HashMap map = (HashMap) msg.getData().get("search_results");
                if (map != null)
                    list = (ArrayList) map.get("list");

                if (list != null) {
                    activity.results.addAll(list);
                }
                // A null list and an empty list are treated alike. Both undo the page increment
                // made by the load-more click, hide the row and show a short toast.
                if (list != null && list.size() != 0) {
                    activity.resultsDesc.setVisibility(View.GONE);
                    activity.moreLayout.setVisibility(View.VISIBLE);
                    activity.moreProgress.setVisibility(View.GONE);
                    activity.moreButton.setText(activity.getResources().getString(R.string.more_button));
                    if (activity.adapter != null)
                        activity.adapter.notifyDataSetChanged();
                } else {
                    // 没有更多了
                    activity.currentPage--;
                    activity.moreLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.no_more_items, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
