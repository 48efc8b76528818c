/*
 * Unbound service that starts download work from start intents. onStart reads the "thread_type"
 * extra and either builds a download task for a soft id or resumes an automatic download by its
 * id. In both cases the work goes to a task or thread that the service starts.
 */
package com.netease.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.netease.appmanager.download.ResumeDownloadThread;
import com.netease.appmanager.download.SoftDownloadTask;

public class DownloadService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null)
            return;
        Bundle extras = intent.getExtras();
        // A missing "thread_type" reads as 0, which matches neither branch, so nothing is started.
        int type = extras.getInt("thread_type");
        // 1: download by soft id, 2: resume an auto download
        if (type == 1)
            startDownload(extras);
        else if (type == 2){
            startAutoDownload(extras);
        }

    }

    public void startDownload(Bundle extras) {
        boolean startPaused = extras.getBoolean("start_paused");
        String softId = extras.getString("soft_id");
        String softInfo = extras.getString("soft_info");
        String pushFlag = extras.getString("push_flag");
        SoftDownloadTask task = new SoftDownloadTask(softId, softInfo, this);
        // A paused start cancels the task before start, but the task is still given the referrer
        // and started.
        if (startPaused)
            task.cancel();
        task.setReferrer(pushFlag);
        task.start();
    }
    public void startAutoDownload(Bundle extras){
        int autoId = extras.getInt("auto_id");
        new ResumeDownloadThread(autoId, this).start();
    }

}
