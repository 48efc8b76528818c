/*
 * Starts a search with the trimmed text of the search box, or shows a short toast instead when
 * that text is empty, so whitespace-only input never opens the result screen.
 */
package com.netease.search;

import android.view.View;
import android.widget.Toast;

import com.netease.apper.R;

class SearchClickListener implements View.OnClickListener {

    final SearchActivity activity;

    SearchClickListener(SearchActivity searchactivity) {
        super();
        activity = searchactivity;
    }

    @Override
    public void onClick(View view) {
        activity.searchText = activity.searchEdit.getText().toString().trim();
        if (activity.searchText.equals("") || activity.searchText == null) {
            Toast.makeText(activity, R.string.search_cannot_empty, Toast.LENGTH_SHORT).show();
        } else {
            activity.startSearchResult();
        }
    }
}
