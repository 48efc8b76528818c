/*
 * Click handler that empties the owning search activity's query field; every view it is attached
 * to does the same clearing.
 */
package com.netease.search;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final SearchResultListActivity activity;

    ClearTextClickListener(SearchResultListActivity searchResultListActivity) {
        activity = searchResultListActivity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEdit.setText("");
    }
}
