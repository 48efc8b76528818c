/*
 * Broadcast receiver that acts only on the com.netease.apper.feedback.FEEDBACK_RECEIVED action,
 * starting a FeedBackSyncThread given this receiver and the context. showReplyNotification builds
 * the reply notification text from string resources.
 */
package com.netease.apper.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.apper.R;

public class FeedBackReceiver extends BroadcastReceiver {
    public FeedBackReceiver() {
    }

    final void showReplyNotification(Context context, Intent intent) {
        FeedBackUtils.showNotification(
                context,
                R.drawable.icon,
                context.getString(R.string.feedback_reply),
                context.getString(R.string.app_name),
                context.getString(R.string.feedback_reply),
                intent,
                0);
    }

    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a null action simply does not match.
        if("com.netease.apper.feedback.FEEDBACK_RECEIVED".equals(intent.getAction()) )
            new FeedBackSyncThread(this, context).start();
    }
}
