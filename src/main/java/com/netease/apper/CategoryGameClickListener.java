/*
 * Click handler that shows the game loading view and asks the activity's app loader for page 1 of
 * the "game" category, with the answer going to the activity's category handler.
 */
package com.netease.apper;

import android.view.View;

class CategoryGameClickListener implements View.OnClickListener{
    final CategoryActivity activity;

    CategoryGameClickListener(CategoryActivity categoryActivity){
        this.activity = categoryActivity;
    }

    @Override
    public void onClick(View v) {
        activity.gameLoadView.showLoading();
        activity.appLoader.requestCategories(activity.categoryHandler, "game", 1);
    }
}
