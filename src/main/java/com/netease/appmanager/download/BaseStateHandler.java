/*
 * Turns state codes from a BaseDownloadThread into broadcasts and toasts on the handler's thread:
 * 1 announces the start, 2 reports a failure with message text, 3 a finished download, and 4 shows
 * a plain failure toast.
 */
package com.netease.appmanager.download;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

class BaseStateHandler extends Handler {
    final BaseDownloadThread owner;

    BaseStateHandler(BaseDownloadThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Read for every code, but only case 2 acts on it; it is true when the sender marked the
        // failure as a download failure.
        boolean booleanValue = message.getData().getBoolean("downloadFailed", false);
        switch (message.what) {
            case 1:
                Intent intent = new Intent("com.netease.action.softstartdown");
                intent.putExtra("msoftid", this.owner.softId);
                this.owner.context.sendBroadcast(intent);
                // Downloads started from a push also clear the push notification with id 12345 and
                // log a push event.
                if ("push_flag".equals(this.owner.fromTag)) {
                    this.owner.notificationManager.cancel(12345);
                    EventStats.reportEvent(this.owner.context, "flash_push_download", "flash_push_download");
                    return;
                }
                return;
            case 2:
                // The progress notification for this download is removed before the toast and the
                // status broadcast.
                this.owner.notificationManager.cancel(this.owner.autoId);
                String obj = (String) message.obj;
                NetUtils.showToast(this.owner.context, obj);
                intent = new Intent("com.netease.action.softwarechange");
                // flag is false here and true in case 3, the completion case.
                intent.putExtra("flag", false);
                intent.putExtra("cancel", false);
                intent.putExtra("msoftid", this.owner.softId);
                this.owner.context.sendBroadcast(intent);
                if (booleanValue) {
                    this.owner.context.sendBroadcast(new Intent("com.netease.action.softwaredownfail"));
                    return;
                }
                return;
            case 3:
                ApperLog.logInfo("TThread send broadcast");
                intent = new Intent("com.netease.action.softwarechange");
                intent.putExtra("flag", true);
                intent.putExtra("cancel", false);
                intent.putExtra("msoftid", this.owner.softId);
                this.owner.context.sendBroadcast(intent);
                // A wakeup broadcast follows every completion.
                this.owner.context.sendBroadcast(new Intent("com.netease.action.wakeup"));
                return;
            case 4:
                Toast.makeText(this.owner.context, R.string.download_failed, 1).show();
                return;
            default:
                return;
        }
    }
}
