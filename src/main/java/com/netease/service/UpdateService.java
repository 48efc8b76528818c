/*
 * Service that downloads a file whose URL arrives in the start intent's "url" extra, handing the
 * work to a DownloadThread built with this service. For its whole lifetime it holds a partial wake
 * lock and a Wi-Fi lock, taken in onCreate and released in onDestroy. It also holds the
 * notification, its views, content intent and timing fields.
 */
package com.netease.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.netease.apper.R;
import com.netease.util.ApperLog;
import com.netease.appmanager.download.FileDownloader;

public class UpdateService extends Service {
    RemoteViews remoteViews;
    String appName;
    NotificationManager notificationManager;
    Notification notification;
    PendingIntent contentIntent;
    SharedPreferences preferences;
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    private int lockCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appName = getResources().getString(R.string.app_name);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "UpdateThread");
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        wifiLock = wm.createWifiLock("UpdateThread");
        lastTime = System.currentTimeMillis();
        notification = new Notification(R.drawable.stat_download_icon,
                getString(R.string.addto_download_list), lastTime);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The locks are taken once per service instance and released once in onDestroy, so the two
        // calls must stay paired.
        acquireLocks();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseLocks();
    }

    /**
     * Acquire the WakeLock and the WifiLock
     */
    private void acquireLocks() {
        if (wakeLock != null) {
            wakeLock.acquire();
        }
        if (wifiLock != null) {
            wifiLock.acquire();

        }
    }

    /**
     * Release the WakeLock and the WifiLock
     */
    private void releaseLocks() {
        // Checking isHeld avoids the exception that release throws when the lock is not currently
        // held.
        if (wifiLock != null && wifiLock.isHeld()) {
            ApperLog.logInfo("TThread releaseLock mWifiLock");
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    long startTime = 0;
    long lastTime = 0;
    int timeout = 10000;
    private DownloadThread updateThread;
    FileDownloader downloader = null;

    /**
     * flags is used as a layout resource id, and type overwrites the notification flags outright.
     * The notification is only prepared here, not posted.
     */
    final void updateNotification(int flags, int resId, String content, int type) {
        remoteViews = new RemoteViews(getPackageName(),
                flags);

        notification.icon = resId;
        notification.contentView = remoteViews;
        notification.contentIntent = contentIntent;
        notification.flags = type;
    }

    /**
     * Returns the text after the last slash; for example, "a/b/app.apk" gives "app.apk". With no
     * slash, lastIndexOf gives -1, so the whole string is returned.
     */
    public String fileNameFromUrl(String url) {
        int start = url.lastIndexOf("/");
        int length = url.length();
        return url.substring(start + 1, length);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent == null)
            return;
        String srl = intent.getStringExtra("url");
        // Each start replaces the stored thread reference, while earlier threads keep running.
        updateThread = new DownloadThread(this, this, srl);
        updateThread.start();
    }
}
