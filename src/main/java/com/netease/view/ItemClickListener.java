/*
 * Passes a click on a recommended item's view to its layout, but only while the layout's clickable
 * flag is set.
 */
package com.netease.view;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final RecommendLayout owner;

    ItemClickListener(RecommendLayout layout) {
        owner = layout;
    }

    @Override
    public void onClick(View view) {
        if(owner.clickable) {
            owner.onItemClick(view);
        }
    }
}
