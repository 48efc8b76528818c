/*
 * Handles new-feedback results on the handler's thread: it hides the progress dialog and shows a
 * failure toast for what 0; for what 1 it goes back to FeedBackList and finishes the compose
 * screen.
 */
package com.netease.apper.feedback;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.apper.R;

class SubmitHandler extends Handler {
    final CreateNewFeedBack activity;
    SubmitHandler(CreateNewFeedBack createNewFeedBack) {
        activity = createNewFeedBack;
    }
    public void dispatchMessage(Message message) {
        super.dispatchMessage(message);
        // CreateNewFeedBack sets progressDialog to null when destroyed, so late results are
        // ignored.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            switch (message.what) {
                case 0:
                    Toast.makeText(activity, R.string.feedback_failed_tips, Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(activity, R.string.feedback_finish_tips, Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(activity, FeedBackList.class);
                    // CLEAR_TOP removes the activities above an existing FeedBackList in the task
                    // instead of stacking another copy on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
            }
        }

    }
}
