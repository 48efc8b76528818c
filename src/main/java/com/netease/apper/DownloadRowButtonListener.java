package com.netease.apper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.netease.db.DownloadDao;
import com.netease.service.DownloadService;
import com.netease.util.DownloadDirs;

import org.json.JSONObject;

/**
 * Taps on a download row of the manage tab; the tag is the row's "button" JSON
 * (ManageActivity.prepareItemButtons). Details opens the app's page; the main button acts on its
 * label (textcontent): a running or waiting one ("暂停") is stopped as DeleteTaskRunnable stops
 * one (DownloadDirs.stopDownload), but kept as a failed download ("继续"), and a waiting one may take its place; a failed
 * ("继续") or listed ("开始") download is resumed as DownloadWakeupReceiver resumes one, a
 * finished one ("安装") opens its saved APK.
 */
public class DownloadRowButtonListener implements View.OnClickListener {

	@Override
	public void onClick(View view) {
		JSONObject tag = (JSONObject) view.getTag();
		Context context = view.getContext();
		String text = tag.optString("textcontent");
		if (view.getId() == R.id.controller_btn_detail) {
			Intent intent = new Intent(context, FinalAppPageActivity.class);
			intent.putExtra("softid", tag.optString("softid"));
			context.startActivity(intent);
		} else if ("暂停".equals(text)) {
			APP app = (APP) context.getApplicationContext();
			int autoId = tag.optInt("autoid");
			DownloadDirs.stopDownload(app, autoId, tag.optString("downloadurl"));
			DownloadDao.updateStatus(app.getDatabase(), autoId, "-1", "继续");
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(autoId);
			context.sendBroadcast(new Intent("com.netease.action.softpausedown"));
			context.sendBroadcast(new Intent("com.netease.action.wakeup"));
		} else if ("继续".equals(text) || "开始".equals(text)) {
			Intent intent = new Intent(context, DownloadService.class);
			intent.putExtra("auto_id", tag.optInt("autoid"));
			intent.putExtra("thread_type", 2);
			context.startService(intent);
		} else if ("安装".equals(text)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + DownloadDirs.getApkDir() + tag.optString("savefile")),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}
}
