/*
 * Runs on a worker thread and sends a reply for the current fid through EventStats.getIntValue.
 * Only a result of 200 counts as success, and then the reply is stored as a type 0 detail row. The
 * detail screen's handler gets 1 when the insert returns a URI and 0 in every other case.
 */
package com.netease.apper.feedback;

import android.content.ContentValues;
import android.net.Uri;

import com.netease.util.EventStats;

class DetailSubmitRunnable implements Runnable {
    final DetailSubmitClickListener listener;
    final String content;
    DetailSubmitRunnable(
            DetailSubmitClickListener detailSubmitClickListener
            , String message) {
        listener = detailSubmitClickListener;
        content = message;
    }
    public void run() {
        if(EventStats.getIntValue(listener.detailList.fid, content) == 200) {
            ContentValues values = new ContentValues();
            values.put("fid", listener.detailList.fid);
            values.put("content", content);
            // With type 0, FeedBackProvider leaves the existing feedbacks row alone and adds one
            // only if none exists for this fid.
            values.put("type", 0);
            Uri resultUri = listener.detailList.getContentResolver().insert(
                    FeedBackDetailColumns.contentUri
                    , values
            );
            if (resultUri != null) {
                listener.detailList.handler.sendEmptyMessage(1);
            } else {
                listener.detailList.handler.sendEmptyMessage(0);
            }
        } else {
            listener.detailList.handler.sendEmptyMessage(0);
        }
    }
}
