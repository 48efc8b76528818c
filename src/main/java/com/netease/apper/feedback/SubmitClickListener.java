/*
 * Checks and starts a new feedback submission from CreateNewFeedBack. With no network it posts
 * failure code 0, and if the trimmed message is over 500 characters it shows a toast. Otherwise it
 * saves the email, rejects a blank message, and runs SubmitRunnable on a new thread while the
 * progress dialog shows.
 */
package com.netease.apper.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.util.NetUtils;

class SubmitClickListener implements View.OnClickListener {
    final CreateNewFeedBack activity;

    SubmitClickListener(CreateNewFeedBack activity) {
        this.activity =  activity;
    }
    public void onClick(View view) {
        if (!NetUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(0);
        } else {
            String content = activity.messageEdit.getText().toString();
            if (content.trim().length() > 500) {
                Toast.makeText(activity, activity.getString(R.string.feedback_count_tips), Toast.LENGTH_SHORT).show();
            } else {
                // Saved before the blank-message check, so the email is kept for the next visit
                // even when the submission is refused.
                activity.preferences.edit().putString("feedback_account", activity.emailEdit.getText().toString()).commit();
                if (TextUtils.isEmpty(content.trim())) {
                    Toast.makeText(activity, R.string.feedback_fillin_tips, Toast.LENGTH_LONG).show();
                } else {
                    activity.progressDialog.show();
                    new Thread(new SubmitRunnable(this, content)).start();
                }
            }
        }
    }
}
