/*
 * Background thread that removes the selected downloads and then posts message 2 to the delete
 * handler with the removed ids and their count.
 */
package com.netease.apper;

import android.os.Message;

import com.netease.util.DownloadDirs;

class ManageDeleteIdsThread extends Thread {
    final ManageDeleteActivity activity;

    ManageDeleteIdsThread(ManageDeleteActivity manageDeleteActivity){
        this.activity = manageDeleteActivity;
    }

    @Override
    public void run() {
        String deletedSoftIds = DownloadDirs.removeDownloads(activity.selectedItems, activity.app);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = deletedSoftIds;
        // The count is the number of comma-separated parts, so "12,15" gives 2.
        msg.arg1 = deletedSoftIds.split(",").length;
        activity.handler.sendMessage(msg);
    }
}
