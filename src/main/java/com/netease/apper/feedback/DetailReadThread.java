/*
 * Off the main thread, sets read to 1 on the feedbacks rows whose fid matches the detail screen's
 * fid, marking the thread as read.
 */
package com.netease.apper.feedback;

import android.content.ContentValues;

class DetailReadThread extends Thread {
    final FeedBackDetailList detailList;
    DetailReadThread (FeedBackDetailList feedBackDetailList) {
        detailList = feedBackDetailList;
    }
    public void run() {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        detailList.getContentResolver().update(
                FeedBackColumns.contentUri,
                values,
                "fid=?",
                new String[] {detailList.fid}
        );
    }

}
