/*
 * Timer task that fetches pending pushes using the last seen appid and walks the returned
 * "pushresult" array. For each new item it copies the item's content and id into shared
 * PushService fields, then asks PushService's handler to show it. The last appid seen is written
 * back to the "lastappid" preference after the array is processed. An empty response, a missing
 * array or a JSON error leaves that preference unchanged.
 */
package com.netease.service;

import com.netease.apper.R;
import com.netease.util.ApperLog;
import com.netease.util.FormatUtils;
import com.netease.util.HttpClient;

import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PushService轮询查询是否有网络推送
 */
class PushPollTask extends TimerTask {
	/**
	 * 外部类 PushService
	 */
	final PushService pushService;

	/**
	 * 构造方法
	 *
	 * @param pushService0 外部类 PushService
	 */
	PushPollTask(PushService pushService0) {
		pushService = pushService0;
	}

	/**
	 * 轮询查询是否有网络推送 获取轮询推送结果解析保存页面
	 */
	public void run() {
		// The push window check runs once per poll, so every item in the batch gets the same
		// pushEnabled value.
		boolean bool = pushService.isInPushWindow();
		pushService.lastAppId = pushService.preferences.getString("lastappid", "");
		String url = "http://push.example/push/appmarket/?lastappid="
				+ pushService.lastAppId;
		String content = HttpClient.fetchUrl(url,
				pushService.interval, pushService);
		ApperLog.logInfo("PUSHROOTURL " + content);
		if (!"".equals(content)) {
			try {
				JSONObject jsonobject = FormatUtils
						.parseJsonObject(content);
				if (jsonobject != null && !jsonobject.isNull("pushresult")) {
					JSONArray jsonarray = jsonobject
							.getJSONArray("pushresult");
					if (jsonarray != null) {
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject1 = jsonarray.getJSONObject(i);
							ApperLog.logInfo("PushService one: " + jsonobject1);
							if (jsonobject1 != null) {
								// A missing "content" or "appid" throws JSONException, which ends
								// the whole batch without saving lastappid.
								String s1 = jsonobject1.getString("content");
								String s2 = jsonobject1.getString("appid");
								String s3 = "" + s1;
								String s4 = pushService.getString(R.string.app_name);
								String s5 = "" + s1;
								ApperLog.logInfo("appid: " + s2);
								if (!pushService.lastAppId.equalsIgnoreCase(s2)) {
									// Keeps the text after the first underscore, so "soft_42"
									// gives "42"; with no underscore indexOf is -1 and the whole
									// id is kept.
									pushService.deviceId = s2.substring(s2
											.indexOf("_") + 1);
									ApperLog.logInfo("_softid: " + pushService.deviceId);
									pushService.model = s3;
									pushService.url = s4;
									pushService.token = s5;
									pushService.hour = R.drawable.stat_download_icon;
									pushService.minute = R.drawable.stat_download_icon;
									pushService.pushEnabled = bool;
									pushService.handler.sendEmptyMessage(1);
								}
								// Updated for every item, so after the first item each appid is
								// compared with the one just before it rather than with the stored
								// value; a run of identical appids notifies at most once.
								pushService.lastAppId = s2;
							}
							try {
								// The 3-second pause spaces out the notifications, since each item
								// overwrites the same PushService fields that the handler reads.
								Thread.sleep(3000L);
							} catch (InterruptedException interruptedexception) {
								interruptedexception.printStackTrace();
							}
						}

						pushService.preferences
								.edit()
								.putString("lastappid", pushService.lastAppId)
								.commit();
					}
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
		}
	}
}
