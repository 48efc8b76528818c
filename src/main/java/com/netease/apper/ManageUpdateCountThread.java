/*
 * On a background thread, calls UpdateApi.clearAppList for the manage screen and only after it
 * returns broadcasts com.netease.action.updatecount, the action that UpdateCountReceiver handles.
 */
package com.netease.apper;

import android.content.Intent;

import com.netease.appdetail.UpdateApi;

class ManageUpdateCountThread extends Thread
{
    final ManageActivity activity;
    
    ManageUpdateCountThread(ManageActivity activity)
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
