/*
 * Refreshes the update-count badge on the main tab when com.netease.action.updatecount arrives,
 * using the size of InstalledAppLoader.dbInsertList as the count.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.netease.util.ApperLog;
import com.netease.util.InstalledAppLoader;

class UpdateCountReceiver extends BroadcastReceiver
{
    final MainTabActivity activity;
    
    UpdateCountReceiver(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("com.netease.action.updatecount".equals(intent.getAction()))
        {
            int count = 0;
            
            // A null or empty list counts as 0 and hides the badge; for example, 4 entries show
            // the text "4".
            if (InstalledAppLoader.dbInsertList != null && InstalledAppLoader.dbInsertList.size() > 0)
            {
                count = InstalledAppLoader.dbInsertList.size();
            }
            
            ApperLog.logInfo("UpdateCountReceiver count: " + count);
            
            if (count > 0)
            {
                activity.updateCountView.setVisibility(View.VISIBLE);
                activity.updateCountView.setText(String.valueOf(count));
            }
            else
            {
                activity.updateCountView.setVisibility(View.GONE);
            }
        }
    }
}
