/*
 * Main-tab counterpart of ManageUpdateCountThread: on a background thread, it calls
 * UpdateApi.clearAppList and then broadcasts com.netease.action.updatecount.
 */
package com.netease.apper;

import android.content.Intent;

import com.netease.appdetail.UpdateApi;

class UpdateCountThread extends Thread
{
    final MainTabActivity activity;
    
    UpdateCountThread(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        UpdateApi.clearAppList(activity);
        Intent appIntent = new Intent("com.netease.action.updatecount");
        activity.sendBroadcast(appIntent);
    }
}
