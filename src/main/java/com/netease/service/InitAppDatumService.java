/*
 * Short-lived service that runs startup work each time it is started. It always launches a
 * cache-loading thread. When the network is available, it also launches a cookie-sync thread and,
 * while the "addOwnList" preference is still true, a package-upload thread. It then stops itself
 * at once while those threads keep running.
 */
package com.netease.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.netease.apper.APP;
import com.netease.util.ApperLog;
import com.netease.util.NetUtils;

public class InitAppDatumService extends Service {
    APP app;
    NotificationManager notificationManager;
    SharedPreferences preferences;


    private void initNotificationManager() {
        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void addOwnList() {
        if (preferences.getBoolean("addOwnList", true)) {
            ApperLog.logInfo("addOwnList");
            // The flag is cleared before the upload thread starts, so an upload that fails is not
            // retried on a later start.
            preferences.edit().putBoolean("addOwnList", false).commit();
            new PackageUploadThread(this).start();
        }
    }

    private void syncAppData() {
        new CookieSyncThread(this).start();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotificationManager();
        app = (APP) getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ApperLog.logInfo("InitAppDatumService is destory");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        ApperLog.logInfo("InitAppDatumService is start" + System.currentTimeMillis());
        super.onStart(intent, startId);
        new CacheLoadThread(this).start();
        if (NetUtils.isNetworkAvailable(this)) {
            syncAppData();
            addOwnList();
        }
        // Stopping immediately works because all the work runs on the threads started above.
        stopSelf();
    }
}
