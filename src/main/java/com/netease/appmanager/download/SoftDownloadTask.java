/*
 * Starts the download of one app. It gets the app's details either by id or from a JSON string,
 * then inserts or reuses a row in the download table. It then finishes at once, joins the waiting
 * list, or builds a FileDownloader and calls startDownload. Every outcome except a direct start is
 * sent as a message to the inherited stateHandler or progressHandler.
 */
package com.netease.appmanager.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.netease.apper.api.AppKeys;
import com.netease.apper.R;
import com.netease.appdetail.AppDetailManager;
import com.netease.db.DownloadDao;
import com.netease.types.DownloadProgress;
import com.netease.util.DownloadDirs;
import com.netease.util.FormatUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftDownloadTask extends BaseDownloadThread {

	/**
	 * Only one of softId or softInfo is used: run() falls back to softInfo when softId is null.
	 */
	public SoftDownloadTask(String softId, String softInfo, Context context) {
		super(context);
		this.softId = softId;
		this.source = softInfo;
		completed = false;
		startReported = false;
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public HashMap loadSoftInfoMap(Object apkInfo) {
		JSONObject obj = FormatUtils.parseJsonObject(source);
		HashMap softInfoMap = new HashMap();
		try {
			softInfoMap.put(AppKeys.SOFT_ID, obj.getString(AppKeys.SOFT_ID));
			softInfoMap.put(AppKeys.SOFT_NAME, obj.getString(AppKeys.SOFT_NAME));
			softInfoMap.put(AppKeys.PACKAGE_NAME, obj.getString(AppKeys.PACKAGE_NAME));
			softInfoMap.put(AppKeys.APK_LINK, obj.getString(AppKeys.APK_LINK));
			softInfoMap.put(AppKeys.SOFT_ICON, obj.getString(AppKeys.SOFT_ICON));
			softInfoMap.put(AppKeys.SOFT_SIZE, obj.getString(AppKeys.SOFT_SIZE));
			softInfoMap.put(AppKeys.VERSION_NAME, obj.getString(AppKeys.VERSION_NAME));
		} catch (JSONException e) {
			e.printStackTrace();
			softInfoMap.clear();
		}
		return softInfoMap;
	}

	/**
	 * 
	 * 由子类决定onDownloadFinished的具体实现
	 */
	@Override
	public void onDownloadFinished() {
		DownloadProgress downloadProgress = new DownloadProgress();
		downloadProgress.setNotifyId(autoId);
		downloadProgress.setDownloaded(fileSize);
		downloadProgress.setTotal(fileSize);
		downloadProgress.setFileName(softName);
		downloadProgress.setNotice(fileName);
		Message msg = new Message();
		msg.obj = downloadProgress;
		msg.arg1 = -1;
		msg.what = 1;
		notification = new Notification(R.drawable.stat_download_icon,
				context.getResources().getString(R.string.download_finished),
				notifyTime);
		progressHandler.sendMessage(msg);
	}

	public void setReferrer(String referrer) {
		this.fromTag = referrer;
	}

	@Override
	public void run() {
		HashMap softInfoMap = null;
		if (softId != null) {
			softInfoMap = AppDetailManager.getAppDetail(context, softId);
		} else {
			if (source == null) {
				stateHandler.sendEmptyMessage(4);
				return;
			} else {
				softInfoMap = loadSoftInfoMap(source);
			}
		}

		// Handles both an id the server does not know and an empty map from a JSON error: a what-2
		// message with the downloadFailed flag goes to stateHandler.
		if (softInfoMap != null && softInfoMap.get(AppKeys.SOFT_ID) == null) {// 服务器不认识这个软件
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putBoolean("downloadFailed", true);
			msg.setData(bundle);
			msg.obj = String.format(context.getResources().getString(R.string.soft_download_failed), softId);
			stateHandler.sendMessage(msg);
			return;
		}
		// A null map from the detail lookup ends the task without any message.
		if (softInfoMap == null || softInfoMap.size() <= 0) {
			return;
		}

		String softId = (String) softInfoMap.get(AppKeys.SOFT_ID);// 获取软件ID
		String softName = (String) softInfoMap.get(AppKeys.SOFT_NAME);
		String packageName = (String) softInfoMap
				.get(AppKeys.PACKAGE_NAME);
		String apkLink = (String) softInfoMap.get(AppKeys.APK_LINK);
		String softIcon = (String) softInfoMap
				.get(AppKeys.SOFT_ICON);
		String softSize = (String) softInfoMap.get(AppKeys.SOFT_SIZE);
		// A blank size becomes "0" so the Long parsing below succeeds; FileDownloader then
		// receives a total of 0.
		if (softSize==null||"".equals(softSize.trim())) {
			softSize="0";
		}
		String versionName = (String) softInfoMap
				.get(AppKeys.VERSION_NAME);
		this.softName=softName;
		this.softId=softId;
		fileSize = new Long(softSize);
		// 如果数据库中有这条记录而且状态=安装，就直接完成。
		HashMap softInfoMapInDb = DownloadDao.getBySoftId(app.getDatabase(), softId, app);
		// A new app gets a row and a cleaned-up file name of the form name_vVersion.apk; the row
		// id looked up by the APK link becomes autoId.
		if (softInfoMapInDb == null) {// 没有记录，插入一条记录
			fileName = softName + "_v"
					+ versionName + ".apk";
			fileName = FormatUtils.sanitizeFileName(fileName);
			DownloadDao.insertSoft(app.getDatabase(), softId, softName,
					fileSize, apkLink, fileName, softIcon, packageName,fromTag);
			autoId = DownloadDao.getIdByUrl(app.getDatabase(), apkLink);
		} else {
			fileName = softInfoMapInDb.get("savefile")
					.toString();
			autoId = ((Integer) softInfoMapInDb.get("autoid")).intValue();
			String statusText = softInfoMapInDb.get("textcontent") == null?"":softInfoMapInDb.get("textcontent").toString();
			// A stored status text equal to the install label means the file is already complete,
			// so the task finishes without downloading.
			if ("安装".equals(statusText)) {
				onDownloadFinished();
				return;
			}
		}
		// A task cancelled before starting resets its row status and sends what 1 to stateHandler
		// instead of downloading.
		if (cancelled) {
			DownloadDao.updateStatus(app.getDatabase(),autoId,"0","开始");
			stateHandler.sendEmptyMessage(1);
		} else {
			// With three or more active downloads, the row id goes on the waiting list and a
			// what-2 message is sent instead of starting.
			if (app.getDownloadingList().size() >= 3) {// 不立即开始，直接放到队列中
				app.getWaitingList().add(autoId);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = String.format(context.getResources().getString(
						R.string.soft_addto_list), softName);
				stateHandler.sendMessage(msg);
			} else {// 直接开始
				downloadTask = new FileDownloader(context, apkLink, new Long(softSize), 
						new File(DownloadDirs.getApkDir()), fileName, 1);
				startDownload();
			}
		}
	}

}
