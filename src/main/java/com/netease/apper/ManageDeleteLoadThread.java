/*
 * Background thread that clears every stored check flag, loads all downloads into the activity's
 * items, and then posts message 1 so the handler can build the list.
 */
package com.netease.apper;

import com.netease.db.DownloadDao;

class ManageDeleteLoadThread extends Thread {
    final ManageDeleteActivity activity;

    ManageDeleteLoadThread(ManageDeleteActivity manageDeleteActivity){
        this.activity = manageDeleteActivity;
    }

    @Override
    public void run() {
        // Clearing the flags first makes the list open with nothing selected.
        DownloadDao.setAllChecked(activity.app.getDatabase(), false);
        activity.items =  DownloadDao.getAllDownloads(activity.app.getDatabase(), activity.app);
        activity.handler.sendEmptyMessage(1);
    }
}
