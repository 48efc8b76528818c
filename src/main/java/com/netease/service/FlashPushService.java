/*
 * Runs flash push as a background service. It starts a poll thread and listens for setting,
 * connectivity and app launch/stop broadcasts that toggle polling. Received app ids become
 * messages for its handler, and it can post a summary notification. The poll thread, receiver and
 * handler share the running and pushEnabled flags, which are volatile because they cross threads.
 * The service ends either through stopWithResult, which broadcasts the reason first, or through
 * onDestroy, which stops polling and reports status.
 */
package com.netease.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.netease.apper.MainTabActivity;
import com.netease.apper.R;
import com.netease.util.NetUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FlashPushService extends Service {
    /**
     * Server app id that the poll thread skips instead of forwarding for download.
     */
    static String ignoredAppId = "-1";
    /**
     * Server app id that makes the poll thread stop the service as force-closed.
     */
    static String forceClosedAppId = "-3";
    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    /**
     * Set by stopWithResult so that onDestroy skips interrupting the poll thread and sending the
     * status report, since that thread has already returned.
     */
    private boolean stopped = false;
    private FlashPushService$PushStateChangeReceiver stateReceiver;

    volatile boolean running;
    SharedPreferences preferences;
    String cookie;
    String deviceId;
    String deviceModel;
    /**
     * Starts false, so the poll loop first sleeps until the state receiver sets it and interrupts
     * the sleep.
     */
    volatile boolean pushEnabled = false;
    FlashPushPollThread pushThread;
    Handler messageHandler = new FlashPushMessageHandler(this);


    public void startPushThread() {
        cookie = preferences.getString("cookie", "");
        deviceId = NetUtils.getDeviceId2(this);
        try {
            deviceModel = URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A null or empty device id is replaced with a fixed literal, so the request URL always
        // carries a value.
        if (deviceId == null || "".equals(deviceId))
            deviceId = "0123456789";
        // running is set before start, so the new thread's loop condition is already true.
        running = true;
        pushThread = new FlashPushPollThread(this);
        pushThread.setName("PushThread");
        pushThread.start();
    }

    public void stopWithResult(int resId) {
        Intent intent = new Intent("com.netease.flashpushstop");
        intent.putExtra("msg", resId);
        sendBroadcast(intent);
        stopped = true;
        stopSelf();
    }

    public void showPushNotification(String msg) {
        notification.tickerText = msg;
        notification.contentView = remoteViews;
        remoteViews.setTextViewText(R.id.flash_push_notify, msg);
        Intent intent = new Intent(FlashPushService.this, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("noticefy", true);
        PendingIntent contentIntent = PendingIntent.getActivity(FlashPushService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed notification id means each call replaces the previous summary instead of
        // stacking.
        notificationManager.notify(12345, notification);
    }

    public void sendAppIdMessage(String appId, Context context) {
        Message msg = new Message();
        // The handler ignores what, so the value 2 is not read there.
        msg.what = 2;
        msg.obj = appId;
        messageHandler.sendMessage(msg);
    }

    public void reportStatus() {
        FlashPushReportThread reportThread = new FlashPushReportThread(this);
        reportThread.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification(R.drawable.stat_download_icon, "", System.currentTimeMillis());
        stateReceiver = new FlashPushService$PushStateChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.netease.flashpush.settingchanged");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("com.netease.flashpush.apperlaunched");
        filter.addAction("com.netease.flashpush.apperstoped");
        registerReceiver(stateReceiver, filter);
        remoteViews = new RemoteViews(getPackageName(), R.layout.flash_push_notify_layout);
        // Receivers registered this way run on the main thread after onCreate returns, so
        // pushThread exists before the receiver can interrupt it.
        startPushThread();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!stopped) {
            running = false;
            pushThread.interrupt();
            reportStatus();
        }
        unregisterReceiver(stateReceiver);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
}
