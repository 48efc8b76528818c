/*
 * Click handler for the download buttons BaseActivity binds; it chooses an action from the
 * button's current label and tag map. Download or update starts a download when the network is up
 * and reports an event either way. Install opens the saved apk in the package installer and
 * cancels its notification. The installed and downloading labels do nothing.
 */
package com.netease.apper.base;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.netease.apper.R;
import com.netease.db.DownloadDao;
import com.netease.util.ApperLog;
import com.netease.util.DownloadDirs;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

import java.util.HashMap;

class SoftButtonClickListener implements View.OnClickListener {

	final BaseActivity activity;

	SoftButtonClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Button btn = (Button) v;
		String btn_status = btn.getText().toString();
		HashMap dataMap = (HashMap) btn.getTag();
		String app_id = (String) dataMap.get(BaseActivity.SOFT_ID_KEY);
		HashMap downloadMap = (HashMap) dataMap
				.get(BaseActivity.DOWNLOADINFO_MAP_KEY);

		Object app_view = dataMap.get("soft_info");
		// The button takes the downloading look before the download call, so it is disabled and
		// ignores further taps.
		if ("下载".equals(btn_status) || "更新".equals(btn_status)) {
			if (NetUtils.isNetworkAvailable(activity)) {
				btn
						.setBackgroundResource(R.drawable.downloading_bg);
				btn.setText("下载中");
				btn.setEnabled(false);
				btn.setTextColor(0xff898989);
				NetUtils.startDownload(activity, null,app_view);
			} else {
				Toast toast = Toast.makeText(activity,
						R.string.download_failed, Toast.LENGTH_LONG);
				toast.show();
			}

			// Reported even when no network was found, tagged with the activity's source label.
			EventStats.reportEvent(activity, "download", activity
					.getTag());
		} else if (btn_status.startsWith("下载中")) {

		} else if ("安装".equals(btn_status)) {
			// A tag without a record falls back to a database lookup by the stored id.
			if (downloadMap == null) {
				downloadMap = DownloadDao.getBySoftId(activity.app
						.getDatabase(), app_id, activity.app);

			}

			Intent intent = new Intent(
					Intent.ACTION_VIEW);

			String saveFile = (String) downloadMap
					.get("savefile");
			// Full path is the apk directory joined directly with the record's file name.
			String filePath = DownloadDirs
					.getApkDir()
					+ saveFile; // apk全路径

			ApperLog.logInfo("--filePath--"
					+ filePath);

			intent
					.setDataAndType(Uri.parse("file://"
							+ filePath),
							"application/vnd.android.package-archive");
			activity.startActivity(intent);

			NotificationManager notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The record's autoid is used as the notification id.
			notificationManager.cancel(((Integer) downloadMap
					.get("autoid")).intValue());

		} else if ("已安装".equals(btn_status)) {

		} else {
			// Any other label, such as a percent text, only re-enables the button.
			btn.setEnabled(true);
		}

	}

}
