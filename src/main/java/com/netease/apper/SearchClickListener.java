/*
 * Click handler on the main tab screen that opens SearchActivity, with the MainTabActivity as both
 * the intent's context and the launcher.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.netease.search.SearchActivity;

class SearchClickListener implements OnClickListener
{
    final MainTabActivity activity;
    
    SearchClickListener(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, SearchActivity.class);
        
        activity.startActivity(intent);
    }
}
