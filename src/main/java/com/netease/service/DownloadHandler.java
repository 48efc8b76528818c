/*
 * Turns the progress and failure messages posted by DownloadListener and DownloadThread into
 * notification, toast and install actions for the owning UpdateService. A what of 1 carries a
 * DownloadProgress: below 100 percent it refreshes the in-progress notification. At 100 or more it
 * swaps in the finished notification, shows a toast, may launch the package installer and stops
 * the service. A what of 2 shows an error toast and stops the service, and other values do
 * nothing.
 */
package com.netease.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.netease.apper.MainTabActivity;
import com.netease.apper.R;
import com.netease.types.DownloadProgress;
import com.netease.util.DownloadDirs;
import com.netease.util.NetUtils;

/**
 * 处理DownloadThread发来的消息
 */
class DownloadHandler extends Handler {
	/** 外部类 DownloadThread */
	final DownloadThread downloadThread;

	/**
	 * 构造方法
	 * @param downloadthread DownloadThread 线程Thread
	 */
	DownloadHandler(DownloadThread downloadthread) {
		downloadThread = downloadthread;
	}

	/**
	 * 1 更新下载进度通知，完成时提示并安装 2 下载失败
	 */
	public void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1:
			DownloadProgress downloadprogress = (DownloadProgress) message.obj;
			// Whole percent by integer division: 512 of 2048 bytes gives 25 and 2047 of 2048 gives
			// 99, so the finished branch is taken only once downloaded reaches total.
			Long long1 = Long.valueOf(downloadprogress.getDownloaded() * 100L
					/ downloadprogress.getTotal());
			String s = (new StringBuilder())
					.append(long1)
					.append("%(")
					.append(NetUtils.formatSize(downloadprogress.getDownloaded()))
					.append("/")
					.append(NetUtils.formatSize(downloadprogress.getTotal()))
					.append(")")
					.toString();
			String s1 = downloadprogress.getFileName();
			int i = downloadprogress.getNotifyId();
			String s2;
			if (long1.longValue() >= 100L) {
				Intent intent = new Intent("android.intent.action.VIEW");
				// Rebuilds the APK path from the apk directory plus the file name UpdateService
				// derives from the download URL, the same directory and name DownloadThread hands
				// to FileDownloader, and opens it as a file URI with the package-archive MIME
				// type.
				s2 = DownloadDirs.getApkDir()
						+ downloadThread.updateService
								.fileNameFromUrl(downloadThread.url);
				intent.setDataAndType(Uri.parse((new StringBuilder())
						.append("file://").append(s2).toString()),
						"application/vnd.android.package-archive");
				intent.setFlags(0x20000);
				intent.addFlags(0x10000000);
				downloadThread.updateService.contentIntent = PendingIntent
						.getActivity(downloadThread.context, 0, intent, 0);
				downloadThread.updateService.updateNotification(
						R.layout.download_finish_notify,
						R.drawable.stat_download_ok, downloadThread.updateService
								.getResources().getString(
										R.string.download_finish_notify), 16);
				String s6;
				// Titles longer than 8 characters are cut to their first 8 plus "..", so
				// "ABCDEFGHIJ" shows as "ABCDEFGH.."; the in-progress branch applies the same
				// rule.
				if (s1.length() > 8)
					s6 = (new StringBuilder())
							.append(s1.substring(0, 8)).append("..")
							.toString();
				else
					s6 = s1;
				downloadThread.updateService.remoteViews.setTextViewText(
						R.id.download_finish_notify_title, s6);
				downloadThread.updateService.remoteViews.setTextViewText(
						R.id.download_finish_notify_percenttext, s);
				downloadThread.updateService.remoteViews.setTextViewText(
						R.id.download_finish_notify_text,
						downloadThread.updateService
								.getString(R.string.download_finish_notify));
				// Posting happens after the views are filled, so the finished notification
				// replaces the progress one under the same notify id.
				downloadThread.updateService.notificationManager.notify(i,
						downloadThread.updateService.notification);
				Toast.makeText(
						downloadThread.context,
						(new StringBuilder())
								.append("\"")
								.append(s1)
								.append("\"")
								.append(downloadThread.updateService
										.getString(R.string.download_finish_tips))
								.toString(), 0).show();
				// The "auto_install" preference defaults to true, so installation starts unless
				// the user has switched it off; the service is stopped either way.
				if (downloadThread.updateService.preferences.getBoolean(
						"auto_install", true))
					downloadThread.updateService.startActivity(intent);
				downloadThread.updateService.stopSelf();
			} else {
				Intent intent1 = new Intent(downloadThread.context,
						MainTabActivity.class);
				intent1.setFlags(0x20000);
				// Tapping the progress notification opens MainTabActivity with the "noticefy"
				// extra set to true.
				intent1.putExtra("noticefy", true);
				downloadThread.updateService.contentIntent = PendingIntent
						.getActivity(downloadThread.context, 0, intent1,
								0x8000000);
				downloadThread.updateService.updateNotification(
						R.layout.download_notify, R.drawable.stat_download,
						downloadThread.updateService.getResources().getString(
								R.string.addto_download_list), 2);
				// The progress bar maximum is fixed at 100, so the percent computed above is used
				// directly as its value.
				downloadThread.updateService.remoteViews.setProgressBar(
						R.id.download_notify_pb, 100, long1.intValue(), false);
				String s5;
				if (s1.length() > 8)
					s5 = (new StringBuilder())
							.append(s1.substring(0, 8)).append("..")
							.toString();
				else
					s5 = s1;
				s2 = s5;
				downloadThread.updateService.remoteViews.setTextViewText(
						R.id.download_notify_title, s2);
				downloadThread.updateService.remoteViews.setTextViewText(
						R.id.download_notify_percenttext, s);
				downloadThread.updateService.notificationManager.notify(i,
						downloadThread.updateService.notification);
			}
			break;
		case 2:
			// Any failure, whether reported by the listener or by DownloadThread itself, ends in
			// this toast and stops the update service.
			Toast.makeText(downloadThread.context, R.string.download_error_tips,
					0).show();
			downloadThread.updateService.stopSelf();
			break;
		}
	}
}
