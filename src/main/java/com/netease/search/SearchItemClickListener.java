/*
 * Searches for the tapped suggestion: the row is the TextView that the suggestion ArrayAdapter
 * inflates, and its text becomes searchText before the result screen opens.
 */
package com.netease.search;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final SearchActivity activity;

    SearchItemClickListener(SearchActivity searchactivity) {
        super();
        activity = searchactivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        activity.searchText = ((TextView) view).getText().toString();
        activity.startSearchResult();
    }
}
