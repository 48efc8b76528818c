/*
 * Calls updateTabState on the main tab activity each time the selected tab changes, whatever the
 * tab id.
 */
package com.netease.apper;

import android.widget.TabHost.OnTabChangeListener;

class MainTabChangeListener implements OnTabChangeListener
{
    final MainTabActivity activity;
    
    MainTabChangeListener(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    public void onTabChanged(String tabId)
    {
        activity.updateTabState();
    }
}
