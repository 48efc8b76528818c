/*
 * One-shot thread that sends the status=1 flash-push request with the service's device id, model
 * and cookie, and discards the response.
 */
package com.netease.service;

import com.netease.util.HttpClient;

class FlashPushReportThread extends Thread {
    final FlashPushService service;

    FlashPushReportThread(FlashPushService service) {
        this.service = service;
    }

    @Override
    public void run() {
        HttpClient.get("http://push.example/api/software2/flashpush?v=1.3.0&status=1&device="
                + service.deviceId + "&model=" + service.deviceModel, 40000, service.cookie, service, false);

    }
}
