/*
 * Turns MultiDownloadThread codes into broadcasts and toasts on the handler's thread, reading the
 * soft id from the message data. Code 1 is a failure, 2 a start, 3 a completion and 6 a
 * preparation-error toast, while 4 and 5 do nothing.
 */
package com.netease.appmanager.download;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.util.ApperLog;
import com.netease.util.NetUtils;

class MultiDownloadHandler extends Handler {
    final MultiDownloadThread owner;

    MultiDownloadHandler(MultiDownloadThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        Bundle data = message.getData();
        boolean booleanValue = data.getBoolean("downloadFailed", false);
        switch (message.what) {
            case 1:
                Intent intent = new Intent("com.netease.action.softwarechange");
                intent.putExtra("flag", false);
                intent.putExtra("cancel", false);
                intent.putExtra("msoftid", data.getString("softid"));
                String str = (String) message.obj;
                // The toast shows message.obj, the failure text that the sender formatted with the
                // app name.
                NetUtils.showToast(this.owner.context, str);
                this.owner.context.sendBroadcast(intent);
                // softwaredownfail is sent only when the sender set downloadFailed, which every
                // shown sender of code 1 does.
                if (booleanValue) {
                    this.owner.context.sendBroadcast(new Intent("com.netease.action.softwaredownfail"));
                    return;
                }
                return;
            case 2:
                intent = new Intent("com.netease.action.softstartdown");
                // For the batch start, softid is the comma-joined id list built in run, such as
                // ",12,34" for ids 12 and 34, so receivers get that whole string.
                intent.putExtra("msoftid", data.getString("softid"));
                this.owner.context.sendBroadcast(intent);
                return;
            case 3:
                ApperLog.logInfo("MultiDownloadThread send broadcast");
                intent = new Intent("com.netease.action.softwarechange");
                intent.putExtra("flag", true);
                intent.putExtra("cancel", false);
                intent.putExtra("msoftid", data.getString("softid"));
                this.owner.context.sendBroadcast(intent);
                this.owner.context.sendBroadcast(new Intent("com.netease.action.wakeup"));
                return;
            case 4:
            // Code 5, posted for an already downloaded app, carries a text and an id but is
            // consumed silently.
            case 5:
                return;
            case 6:
                Toast.makeText(this.owner.context, R.string.download_failed, 1).show();
                return;
            default:
                return;
        }
    }
}
