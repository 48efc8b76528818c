/*
 * Timer task that posts message 3 to the manage activity's UI handler on each run, so the handling
 * happens on the main thread instead of the timer thread.
 */
package com.netease.apper;

import java.util.TimerTask;

class ManageRefreshTimerTask extends TimerTask{
    final ManageActivity activity;

    ManageRefreshTimerTask(ManageActivity manageActivity){
        this.activity = manageActivity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(3);
    }
}
