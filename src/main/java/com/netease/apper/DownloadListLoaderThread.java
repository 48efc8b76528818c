/*
 * Loads the unfinished and finished download lists from the database on a background thread and
 * prepares their item buttons. It then hands both lists to the activity's uiHandler, where
 * ManageHandler applies them on the UI thread.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Message;

import com.netease.db.DownloadDao;

import java.util.ArrayList;
import java.util.HashMap;

class DownloadListLoaderThread extends Thread {
	final ManageActivity activity;
	
	DownloadListLoaderThread(ManageActivity _app) {
		activity = _app;
	}
	
	@SuppressWarnings("unchecked")
	public void run() {
		ArrayList<HashMap<String, Object>> downloadingList_ = (ArrayList<HashMap<String, Object>>)DownloadDao.getNonDownloading(activity.app.getDatabase(), activity.app); // 取未下载完毕的数据
		ArrayList<HashMap<String, Object>> downloadedList_ = (ArrayList<HashMap<String, Object>>)DownloadDao.getDownloading(activity.app.getDatabase()); // 取已下载完毕的数据
		
		activity.prepareItemButtons(downloadingList_);
		activity.prepareItemButtons(downloadedList_);
		
		// 更新界面列表时，开启消息机制，同时传递下载列表数据
		Message message = new Message();
		// The lists travel in a Bundle as Serializable ArrayLists of HashMaps. what = 1 selects
		// the download-list branch of ManageHandler.
		Bundle bundle = new Bundle();
		bundle.putSerializable("downloading_list", downloadingList_);
		bundle.putSerializable("downloaded_list", downloadedList_);
		message.setData(bundle);
		message.what = 1;
		activity.uiHandler.sendMessage(message);
	}
}
