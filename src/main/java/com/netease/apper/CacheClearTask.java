/*
 * Clears cached data on a background thread. When changed is positive, it removes every recorded
 * download and broadcasts a software-change intent. It then deletes the appdownload folder on
 * external storage and the HTTP cache. After waiting half a second, it posts CacheSummaryUpdater
 * to restore the preference summary on the UI thread.
 */
package com.netease.apper;

import android.content.Intent;
import android.os.Environment;

import com.netease.db.DownloadDao;
import com.netease.util.CachedHttpClient;
import com.netease.util.DownloadDirs;

import java.io.IOException;

/** 清理应用缓存数据 */
class CacheClearTask implements Runnable {

	final SettingActivity owner;
	private int changed;

	public CacheClearTask(SettingActivity activity, int changed) {
		this.owner = activity;
		this.changed = changed;
	}

	public void run() {

		// changed > 0 时才清理下载记录并发送广播
		if (changed > 0) {

			DownloadDirs.removeDownloads(DownloadDao.getAllDownloads(owner.app.getDatabase(), owner.app), owner.app);

			Intent intent = new Intent("com.netease.action.softwarechange");
			owner.sendBroadcast(intent);
		}

		// 操作缓存
		owner.deleteRecursively(Environment.getExternalStorageDirectory() + "/appdownload");
		// A failed cache delete is only printed, and the summary is still restored afterwards.
		try {
			CachedHttpClient.getCache(owner).delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		owner.runOnUiThread(new CacheSummaryUpdater(this));

	}
}
