/*
 * Shared by all ten hot-word text views; the tapped view's own text becomes the search text before
 * the result screen opens.
 */
package com.netease.search;

import android.view.View;
import android.widget.TextView;

class HotWordClickListener implements View.OnClickListener {

    final SearchActivity activity;

    HotWordClickListener(SearchActivity searchactivity) {
        super();
        activity = searchactivity;
    }

    @Override
    public void onClick(View view) {
        activity.searchText = ((TextView) view).getText().toString();
        activity.startSearchResult();
    }
}
