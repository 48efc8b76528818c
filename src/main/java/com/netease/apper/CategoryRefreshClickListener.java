/*
 * Retry handler for the category list: it shows the loading view, then asks appLoader for "app"
 * categories starting at 0, with the results sent to the activity's categoryHandler.
 */
package com.netease.apper;

import android.view.View;
import android.view.View.OnClickListener;

class CategoryRefreshClickListener implements OnClickListener
{
    final CategoryActivity activity;
    
    CategoryRefreshClickListener(CategoryActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.appLoadView.showLoading();
        activity.appLoader.requestCategories(activity.categoryHandler, "app", 0);
    }
}
