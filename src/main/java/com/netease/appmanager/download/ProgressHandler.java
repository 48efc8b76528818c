/*
 * Draws the download notification on the handler's thread from code-1 progress messages. It finds
 * the DownloadProgress by the id in arg1 and computes a percentage. Below 100% it refreshes an
 * ongoing progress notification; at 100% it shows a finished notification that opens the APK
 * installer. The notification, RemoteViews and contentIntent are the owner thread's fields, so
 * each message rewrites them for whichever id it carries.
 */
package com.netease.appmanager.download;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.apper.MainTabActivity;
import com.netease.apper.R;
import com.netease.util.DownloadDirs;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;
import com.netease.types.DownloadProgress;

class ProgressHandler extends Handler {
    final BaseDownloadThread owner;

    ProgressHandler(BaseDownloadThread owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                int notifyId = message.arg1;
                DownloadProgress downloadProgress = (DownloadProgress) this.owner.app.getProgressMap().get(Integer.valueOf(notifyId));
                long downloaded;
                // an id of -1 means the progress object itself is carried in obj
                if (notifyId == -1) {
                    downloadProgress = (DownloadProgress) message.obj;
                    notifyId = downloadProgress.getNotifyId();
                    downloaded = downloadProgress.getDownloaded();
                } else if (downloadProgress == null) {
                    return;
                } else {
                    downloaded = ((Long) message.obj).longValue();
                }
                // Integer division: 2,500,000 of 10,000,000 bytes gives 25, and 99.9% still shows
                // as 99, so the finished branch runs only once downloaded reaches the total.
                Long percent = Long.valueOf(downloaded * 100L / downloadProgress.getTotal());
                String notice = downloadProgress.getNotice();
                // The size text takes the progress object's own count, which the listeners set to
                // the same value just before posting.
                String progressText = percent + "%(" + NetUtils.formatSize(downloadProgress.getDownloaded()) + "/" + NetUtils.formatSize(downloadProgress.getTotal()) + ")";
                String fileName = downloadProgress.getFileName();
                if (percent.longValue() >= 100) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The installer intent points at the saved file name, kept in the notice
                    // field, inside the APK directory.
                    String path = DownloadDirs.getApkDir() + notice;
                    intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                    intent.setFlags(131072);
                    intent.addFlags(268435456);
                    this.owner.contentIntent = PendingIntent.getActivity(this.owner.context, 0, intent, 0);
                    this.owner.setNotificationView(R.layout.download_finish_notify, R.drawable.stat_download_ok, this.owner.context.getString(R.string.download_finish_notify), 16);
                    // Names longer than eight characters are cut: "Calculator" becomes
                    // "Calculat..".
                    String title = fileName.length() > 8 ? fileName.substring(0, 8) + ".." : fileName;
                    this.owner.remoteViews.setTextViewText(R.id.download_finish_notify_title, title);
                    this.owner.remoteViews.setTextViewText(R.id.download_finish_notify_percenttext, progressText);
                    this.owner.remoteViews.setTextViewText(R.id.download_finish_notify_text, this.owner.context.getString(R.string.download_finish_notify));
                    this.owner.notificationManager.notify(notifyId, this.owner.notification);
                    EventStats.reportEvent(this.owner.context, "download", "下载完成");
                    Toast.makeText(this.owner.context, "\"" + fileName + "\"" + this.owner.context.getResources().getString(R.string.download_finish_tips), 0).show();
                    // Checked after every finished download, so the service ends once nothing else
                    // is active and the launched preference is false.
                    this.owner.stopServiceIfIdle(notifyId);
                    // The installer opens straight away unless the auto_install preference is
                    // turned off; it defaults to on.
                    if (this.owner.preferences.getBoolean("auto_install", true)) {
                        this.owner.context.startActivity(intent);
                        return;
                    }
                    return;
                }
                Intent intent2 = new Intent(this.owner.context, MainTabActivity.class);
                // A tap on an ongoing download opens MainTabActivity with the noticefy extra.
                intent2.setFlags(131072);
                intent2.putExtra("noticefy", true);
                this.owner.contentIntent = PendingIntent.getActivity(this.owner.context, 0, intent2, 134217728);
                this.owner.setNotificationView(R.layout.download_notify, R.drawable.stat_download, this.owner.context.getResources().getString(R.string.addto_download_list), 2);
                this.owner.remoteViews.setProgressBar(R.id.download_notify_pb, 100, percent.intValue(), false);
                String title = fileName.length() > 8 ? fileName.substring(0, 8) + ".." : fileName;
                this.owner.remoteViews.setTextViewText(R.id.download_notify_title, title);
                this.owner.remoteViews.setTextViewText(R.id.download_notify_percenttext, progressText);
                this.owner.notificationManager.notify(notifyId, this.owner.notification);
                // Receivers get a softdownloading broadcast on every non-final update.
                this.owner.context.sendBroadcast(new Intent("com.netease.action.softdownloading"));
                return;
            default:
                return;
        }
    }
}
