/*
 * Acts on app ids delivered by the flash-push service as one comma-separated string. Three
 * conditions send the user to a dialog activity to choose: the network type is not 1, the
 * "without_wifi" preference is true, and no "operation" choice is saved. Otherwise it starts one
 * download task per id, each cancelled before start when the saved choice is 2.
 */
package com.netease.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.apper.DownloadDialogActivity;
import com.netease.apper.R;
import com.netease.util.NetUtils;
import com.netease.appmanager.download.SoftDownloadTask;

class FlashPushMessageHandler extends Handler {
    final FlashPushService service;

    FlashPushMessageHandler(FlashPushService service) {
        super();
        this.service = service;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Overriding dispatchMessage means every message is handled here whatever its what value,
        // after the default dispatch runs.
        super.dispatchMessage(msg);
        int type = NetUtils.getNetworkType(service);
        boolean usingMno = service.preferences.getBoolean("without_wifi", true);
        int dlType = service.preferences.getInt("operation", -1);
        String appIdsStr = msg.obj.toString();
        String[] appIds = appIdsStr.split(",");
        if (type != 1 && usingMno && dlType == -1) {
            Intent it = new Intent(service,
                    DownloadDialogActivity.class);
            it.putExtra("app_id", appIdsStr);
            it.putExtra("push_flag", "push_flag");
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(it);
        } else {
            // Several ids, for example "5,8", also post one summary notification carrying the
            // count 2.
            if (appIds.length > 1)
                service.showPushNotification(String.format(service
                        .getResources().getString(R.string.flash_push_download),
                        appIds.length));
            for (int j = 0; j < appIds.length; j++) {
                SoftDownloadTask task = new SoftDownloadTask(appIds[j], null,
                        service);
                if (dlType == 2)
                    task.cancel();
                task.setReferrer("push_flag");
                task.start();
            }
        }
    }
}
