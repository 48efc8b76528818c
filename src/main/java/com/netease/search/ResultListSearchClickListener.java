/*
 * Runs the search for the text in the result list's search box. It hides the keyboard and checks
 * the network first. If the box holds text, it shows the loading layout, hides the results
 * description and asks searchLoader to search, with the results going to activity.handler.
 */
package com.netease.search;

import android.view.View;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.util.NetUtils;

class ResultListSearchClickListener implements View.OnClickListener {
    final SearchResultListActivity activity;

    ResultListSearchClickListener(SearchResultListActivity searchResultListActivity) {
        activity = searchResultListActivity;
    }

    @Override
    public void onClick(View view) {
        // With no input method service the keyboard is simply left open.
        if (activity.inputMethod != null)
            activity.inputMethod.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);

        // 判断网络
        if (!NetUtils.isNetworkAvailable(activity)) {
            // When offline, only the failure layout is shown; searchText keeps its old value and
            // no search is sent.
            activity.failedLayout.setVisibility(View.VISIBLE);
            return;
        }
        activity.searchText = (activity.searchEdit.getText()).toString().trim();
        if (!activity.searchText.equals("") && activity.searchText != null) {
            activity.loadingLayout.setVisibility(View.VISIBLE);
            String srh = activity.searchText;
            activity.searchLoader.search(activity.handler, 0, srh, activity.pageString, "score", "2");

            activity.resultsDesc.setVisibility(View.GONE);
        } else {
            // Blank or whitespace-only input only shows a toast.
            Toast.makeText(activity, R.string.search_cannot_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
