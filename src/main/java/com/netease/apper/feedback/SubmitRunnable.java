/*
 * Worker-thread body for a new feedback: it passes the email field and the message to
 * EventStats.getPref and treats a non-empty result as the new fid. The message is then stored as a
 * type 0 detail row, and the handler gets 1 if the insert returns a URI, otherwise 0.
 */
package com.netease.apper.feedback;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.util.EventStats;

class SubmitRunnable implements Runnable {
    final SubmitClickListener listener;
    final String content;

    SubmitRunnable(SubmitClickListener clickListener, String message) {
        listener = clickListener;
        content = message;
    }
    public void run() {
        String fid = EventStats.getPref(listener.activity.emailEdit.getText().toString(), content);
        if (!TextUtils.isEmpty(fid)) {
            ContentValues values = new ContentValues();
            values.put("fid", fid);
            values.put("content", content);
            // With type 0, FeedBackProvider creates the feedbacks row for this fid if it has none,
            // so the thread appears in FeedBackList.
            values.put("type", 0);
            Uri result = listener.activity.getContentResolver().insert(
                    FeedBackDetailColumns.contentUri
                    , values
            );
            if (result != null) {
                listener.activity.handler.sendEmptyMessage(1);
            } else {
                listener.activity.handler.sendEmptyMessage(0);
            }
        } else {
            listener.activity.handler.sendEmptyMessage(0);
        }
    }
}
