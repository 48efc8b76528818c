/*
 * Switches the app back to online mode when a broadcast arrives while the network is available,
 * showing a toast and making the tab bar and search button visible again.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.netease.util.NetUtils;

class OnlineModeReceiver extends BroadcastReceiver
{
    final MainTabActivity activity;
    
    OnlineModeReceiver(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The created flag makes the first delivery after it is set do nothing, and every delivery
        // clears it, so only later deliveries can switch the mode.
        if (!activity.created && activity.app.isOfflineMode() && NetUtils.isNetworkAvailable(activity))
        {
            activity.app.setOfflineMode(false);
            Toast.makeText(activity, R.string.online_mode_tips, Toast.LENGTH_SHORT).show();
            activity.tabWidgetLayout.setVisibility(View.VISIBLE);
            activity.searchButton.setVisibility(View.VISIBLE);
        }
        
        activity.created = false;
    }
}
