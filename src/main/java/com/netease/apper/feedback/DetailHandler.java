/*
 * Handles reply results on the handler's thread: it hides the detail screen's progress dialog,
 * then shows a failure toast for what 0, or a success toast for what 1 and clears the reply field.
 */
package com.netease.apper.feedback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.apper.R;

class DetailHandler extends Handler {
    final FeedBackDetailList activity;
    DetailHandler(FeedBackDetailList detailList) {
        activity = detailList;
    }
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        // FeedBackDetailList sets progressDialog to null in onDestroy, so results that arrive
        // after the screen closes are dropped.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            switch (message.what) {
                case 0:
                    Toast.makeText(activity, R.string.feedback_failed_tips, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(activity, R.string.feedback_finish_tips, Toast.LENGTH_SHORT).show();
                    activity.contentEdit.setText("");
                    break;
            }
        }

    }
}
