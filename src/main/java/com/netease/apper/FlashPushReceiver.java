/*
 * Broadcast receiver that keeps the manage screen's flash-push checkbox in step with two stop
 * broadcasts. The first unchecks the box and shows a toast. The second hides the progress bar and
 * shows the checkbox again.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class FlashPushReceiver extends BroadcastReceiver {
    final ManageActivity activity;

    FlashPushReceiver(ManageActivity manageActivity) {
        this.activity = manageActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.netease.flashpushstop".equals(action)) {
            activity.flashPushCheckBox.setChecked(false);
            // The extra is read as a string resource id for the toast, and 0 is returned when it
            // is absent.
            int msgId = intent.getIntExtra("msg", 0);
            // A duration of 0 is the same as Toast.LENGTH_SHORT.
            Toast.makeText(context, msgId, 0).show();
        } else if ("com.netease.flashpushstoped".equals(action)) {
            activity.flashPushProgress.setVisibility(View.GONE);
            activity.flashPushCheckBox.setVisibility(View.VISIBLE);
        }
    }
}
