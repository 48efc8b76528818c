/*
 * Turns two broadcasts into a refresh of ManageActivity's update-all bar, with the flag chosen by
 * the action; any other action it receives is ignored.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the update-all bar. Only a download started from the dialog passes true.
 */
class ManageUpdateCountReceiver extends BroadcastReceiver{
    
    final ManageActivity activity;

    ManageUpdateCountReceiver(ManageActivity manageActivity){
        this.activity = manageActivity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant is on the left of equals, so an intent with a null action matches neither
        // branch and does nothing.
        if ("download_from_dialog".equals(intent.getAction())) {
            activity.refreshUpdateAllBar(true);
        } else if ("com.netease.action.updatecount".equals(intent.getAction())) {
            activity.refreshUpdateAllBar(false);
        }
    }

}
