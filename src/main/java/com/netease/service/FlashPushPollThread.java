/*
 * Long-running poll loop for flash push that repeats while the service's running flag is set.
 * While push is disabled, it sleeps for half an hour. Otherwise it queries the push server with
 * the device id and model and reads a "result" code. Code 0 carries an app id to download, and
 * code 2 stops the service as an invalid account. When the loop ends normally, it broadcasts that
 * flash push has stopped.
 */
package com.netease.service;

import android.content.Intent;

import com.netease.apper.R;
import com.netease.util.ApperLog;
import com.netease.util.HttpClient;

import org.json.JSONObject;

public class FlashPushPollThread extends Thread {
    final FlashPushService service;

    public FlashPushPollThread(FlashPushService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        while (service.running) {
            try {
                if (!service.pushEnabled) {
                    // The state receiver interrupts this thread on changes, which cuts the
                    // 30-minute sleep short.
                    sleep(1800000L);
                    continue;
                }
                String url = "http://push.example/api/software2/flashpush?v=1.3.0&status=0&device=" + service.deviceId
                        + "&model=" + service.deviceModel;
                String results = HttpClient.get(url, 40000,
                        service.cookie, service, true);
                ApperLog.logInfo("results " + results);
                // An empty or null response goes straight to the next request, with no pause.
                if (results == null || "".equals(results))
                    continue;
                JSONObject jsonObj = new JSONObject(results);
                int result = jsonObj.getInt("result");
                String appId;
                switch (result) {
                    case 0:
                        appId = jsonObj.getString("appid");
                        if (appId.equals(FlashPushService.forceClosedAppId)) {
                            service.stopWithResult(R.string.flash_push_force_closed);
                            return;
                        }
                        if (!FlashPushService.ignoredAppId.equals(appId) && service.pushEnabled) {
                            service.sendAppIdMessage(appId, service);
                        }
                    // Case 0 falls through to this break, and codes other than 0 and 2 are
                    // ignored.
                    default:
                        break;
                    case 2:
                        service.stopWithResult(R.string.flash_push_invalide_account);
                        return;
                }
            } catch (Exception e) {
                // an interrupt while sleeping lands here; the loop then re-checks the state
                e.printStackTrace();
            }
        }
        Intent intent = new Intent("com.netease.flashpushstoped");
        service.sendBroadcast(intent);
    }
}
