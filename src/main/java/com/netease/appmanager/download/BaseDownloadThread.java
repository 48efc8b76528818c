/*
 * Base worker for downloading one app file: it holds the per-download state (row id, names, size,
 * cancel and completion flags) and the notification objects that its handlers and listeners reach
 * through an owner reference. startDownload registers a DownloadProgress under autoId in the app's
 * progress map, records the task, posts state 1 and calls downloadTask.download with a
 * SingleDownloadListener. If the downloader is not resumable, it instead marks the row failed and
 * posts state 2. ResumeDownloadThread fills autoId, names, downloadTask and fileSize before
 * calling it.
 */
package com.netease.appmanager.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import com.netease.apper.APP;
import com.netease.apper.R;
import com.netease.db.DownloadDao;
import com.netease.service.DownloadService;
import com.netease.types.DownloadProgress;

import java.util.HashMap;

public class BaseDownloadThread extends Thread {
    protected APP app;
    /**
     * Row id of this download; the same value keys the progress map, the running-downloads map,
     * the task map and the notification.
     */
    protected int autoId = 0;
    /**
     * Set by SingleDownloadListener once the full size is reached, so a later report of the same
     * size is not handled as a second completion.
     */
    protected boolean completed = false;
    protected PendingIntent contentIntent;
    protected FileDownloader downloadTask = null;
    protected String fileName;
    protected long fileSize = 0;
    protected String fromTag = "";
    /**
     * Set by cancel(); in the shown code only MultiDownloadThread.run reads it, before starting
     * each item.
     */
    protected boolean cancelled = false;
    protected Context context;
    protected Handler progressHandler = new ProgressHandler(this);
    protected Notification notification;
    protected long notifyTime = 0;
    protected NotificationManager notificationManager;
    /** set once the first progress has marked the row running (button 暂停) and sent the start */
    protected boolean startReported = false;
    protected SharedPreferences preferences;
    protected RemoteViews remoteViews;
    protected String softId;
    protected String softName = "";
    protected String source;
    protected Handler stateHandler = new BaseStateHandler(this);

    public BaseDownloadThread(Context context) {
        this.context = context;
        this.app = (APP) this.context.getApplicationContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        // One Notification object is kept for the thread's life, and setNotificationView swaps its
        // content for each update.
        this.notification = new Notification(R.drawable.stat_download_icon, this.context.getResources().getString(R.string.addto_download_list), this.notifyTime);
    }

    /** Hook: a subclass builds the app's info map from the info it was given. */
    public HashMap loadSoftInfoMap(Object apkInfo) {
        return null;
    }

    /** Hook: a subclass decides what happens when its file is already complete. */
    public void onDownloadFinished() {
    }

    /**
     * Builds a fresh RemoteViews for layoutId and points the shared notification at it and at the
     * current contentIntent, so callers set contentIntent first and fill remoteViews afterwards.
     */
    void setNotificationView(int layoutId, int icon, String text, int flags) {
        this.remoteViews = new RemoteViews(this.context.getPackageName(), layoutId);
        this.notification.icon = icon;
        this.notification.contentView = this.remoteViews;
        this.notification.contentIntent = this.contentIntent;
        this.notification.flags = flags;
    }

    public void stopServiceIfIdle(int notifyId) {
        // Stops DownloadService only when the launched preference is false and the app reports no
        // active tasks.
        if (!this.preferences.getBoolean("launched", false) && !this.app.hasActiveTasks()) {
            this.context.stopService(new Intent(this.context, DownloadService.class));
        }
    }

    public void postProgress(int what, DownloadProgress downloadProgress) {
        // Only the downloaded count travels, boxed as a Long in obj, with the notify id in arg1.
        // ProgressHandler looks the progress object up again by that id, so it must already be in
        // the progress map. For id 7 at 5120 bytes the message is what=1, arg1=7, obj=5120L.
        Message obtainMessage = this.progressHandler.obtainMessage(what);
        obtainMessage.what = what;
        obtainMessage.obj = downloadProgress.getDownloaded();
        obtainMessage.arg1 = downloadProgress.getNotifyId();
        this.progressHandler.sendMessage(obtainMessage);
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void startDownload() {
        Message message = new Message();
        if (this.downloadTask.isResumable()) {
            HashMap progressMap = this.app.getProgressMap();
            DownloadProgress downloadProgress = new DownloadProgress();
            downloadProgress.setTotal(this.fileSize);
            downloadProgress.setFileName(this.softName);
            downloadProgress.setDownloaded(0L);
            downloadProgress.setNotifyId(this.autoId);
            downloadProgress.setNotice(this.fileName);
            // Registered before the download starts because SingleDownloadListener fetches this
            // entry by autoId on every progress call.
            progressMap.put(Integer.valueOf(this.autoId), downloadProgress);
            this.app.putDownloadTask(this.autoId, this.downloadTask);
            this.stateHandler.sendEmptyMessage(1);
            this.downloadTask.download(new SingleDownloadListener(this));
            return;
        }
        // When the downloader is not resumable, the id leaves the running set and the row goes
        // back to status -1 with a 继续 button; BaseStateHandler's case 2 then shows the formatted
        // failure text.
        this.app.getRunningDownloads().remove(Integer.valueOf(this.autoId));
        DownloadDao.updateStatus(this.app.getDatabase(), this.autoId, "-1", "继续");
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putBoolean("downloadFailed", true);
        message.setData(bundle);
        message.obj = String.format(this.context.getResources().getString(R.string.soft_download_failed), new Object[]{this.softName});
        this.stateHandler.sendMessage(message);
    }
}
