package com.netease.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.netease.apper.APP;

/**
 * Started when the user confirms exit. CloseServiceThread runs APP.release off the main thread
 * and then sends message 1, which stops this service.
 */
public class CloseService extends Service {
    APP app;

    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                stopSelf();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = (APP) getApplicationContext();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        new CloseServiceThread(this).start();
    }
}
