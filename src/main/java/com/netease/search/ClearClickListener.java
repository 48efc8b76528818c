/*
 * Empties the search box of the owning SearchActivity when its clear button is tapped.
 */
package com.netease.search;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final SearchActivity activity;

    ClearClickListener(SearchActivity searchactivity) {
        super();
        activity = searchactivity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEdit.setText("");
    }
}
