/*
 * Background pass that warms the service's download caches from the database and clears stale
 * notifications. It fills the app's download map only when that map is empty. It then cancels the
 * notification for each failed download's autoid. Last, and only if the app's id list is empty, it
 * adds the autoid of each paused download to that list. All three steps read the same database
 * through service.app.
 */
package com.netease.service;

import com.netease.db.DownloadDao;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存处理线程
 */
class CacheLoadThread extends Thread {
	/**
	 * 外部类InitAppDatumService
	 */
	final InitAppDatumService service;

	/**
	 * 构造方法
	 * @param initAppDatumService InitAppDatumService
	 */
	CacheLoadThread(InitAppDatumService initAppDatumService) {
		service = initAppDatumService;
	}

	/**
	 * 线程方法
	 * 1、缓存为空时从数据库载入下载记录
	 * 2、取消记录中autoid对应的通知
	 * 3、缓存为空时载入下载记录的autoid
	 */
	public void run() {
		if (service.app.getDownloadMap().size() <= 0) {
			HashMap hashmap = DownloadDao
					.getDownloadLog(service.app.getDatabase());
			service.app.getDownloadMap().putAll(hashmap);
		}
		ArrayList arraylist = DownloadDao.getFailedIds(service.app
				.getDatabase());
		for (int i = 0; i < arraylist.size(); i++) {
			HashMap hashmap1 = (HashMap) arraylist.get(i);
			try {
				// A missing autoid becomes "", which parseInt rejects, so that record is logged
				// and skipped while the remaining records are still cancelled.
				int j = Integer
						.parseInt(hashmap1.get("autoid") == null ? ""
								: hashmap1.get("autoid").toString());
				service.notificationManager.cancel(j);
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}
		if (service.app.getDownloadIds().size() <= 0) {
			ArrayList arraylist1 = DownloadDao.getPausedDownloads(service.app
					.getDatabase(), service.app);
			for (int k = 0; k < arraylist1.size(); k++) {
				HashMap hashmap2 = (HashMap) arraylist1.get(k);
				try {
					Integer integer = Integer.parseInt(hashmap2.get("autoid") == null ? ""
							: hashmap2.get("autoid").toString());
					service.app.getDownloadIds().add(integer);
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		}
	}
}
