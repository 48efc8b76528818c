/*
 * Starts the next queued download when a wakeup or download-failure broadcast arrives. It starts
 * one only while fewer than three downloads are running, and each broadcast moves at most one
 * waiting entry to DownloadService.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.service.DownloadService;
import com.netease.util.ApperLog;

class DownloadWakeupReceiver extends BroadcastReceiver
{
    final MainTabActivity activity;
    
    DownloadWakeupReceiver(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        
        if ("com.netease.action.wakeup".equals(action) || "com.netease.action.softwaredownfail".equals(action))
        {
            ApperLog.logInfo("MainTabActivity ---------------------------" + action + "-----------------");
            
            // For example, waiting [5, 8] with 2 running starts auto_id 5 and leaves [8]; with 3
            // running, nothing moves.
            if (activity.app.getWaitingDownloads().size() > 0 && activity.app.getRunningDownloads().size() < 3)
            {
                int position = activity.app.getWaitingDownloads().get(0);
                activity.app.getWaitingDownloads().remove(0);
    
                Intent msgIntent = new Intent(activity, DownloadService.class);
                msgIntent.putExtra("auto_id", position);
                msgIntent.putExtra("thread_type", 2);
                activity.startService(msgIntent);
            }
        }
    }
}
