/*
 * Shows a push notification from the fields that PushPollTask fills on PushService before sending
 * what 1; other message codes are ignored. When deviceId equals "android" regardless of case, the
 * notification opens MainTabActivity. Any other value uses the service's finalPageIntent.
 */
package com.netease.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.netease.apper.MainTabActivity;

/**
 * PushService推送信息处理
 */
class PushHandler extends Handler {
	/**
	 * 外部类 PushService
	 */
	final PushService pushService;

	/**
	 * 构造方法
	 * @param pushService0 外部类 PushService
	 */
	PushHandler(PushService pushService0) {
		pushService = pushService0;
	}

	/**
	 * 推送信息处理 1 推送 其他不处理
	 */
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			if (pushService.deviceId.equalsIgnoreCase("android")) {
				Intent intent = new Intent(pushService,
						MainTabActivity.class);
				intent.addFlags(0x4000000);
				pushService.showNotification(intent,
						pushService.deviceId, pushService.model,
						pushService.url, pushService.token, pushService.hour,
						pushService.minute, pushService.pushEnabled);
			} else {
				pushService.showNotification(
						pushService.finalPageIntent, pushService.deviceId,
						pushService.model, pushService.url, pushService.token,
						pushService.hour, pushService.minute,
						pushService.pushEnabled);
			}
			break;
		}
	}
}
