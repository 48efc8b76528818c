/*
 * Builds the installed-app list on a background thread, but only when the application holds none
 * (null or empty). It works from UpdateApi's app ids, stores the result on the application and
 * broadcasts updatecount. Either way it then posts the application's list to uiHandler as message
 * 2.
 */
package com.netease.apper;

import android.content.Intent;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

import com.netease.appdetail.UpdateApi;
import com.netease.util.ApperLog;

class InstalledListLoaderThread extends Thread {
	final ManageActivity activity;
	
	InstalledListLoaderThread(ManageActivity _app) {
		activity = _app;
	}
	
	public void run() {
		// 如果应用列表对象为空时，重新加载列表
		if (activity.app.getInstalledApps() == null || activity.app.getInstalledApps().size() == 0) {
			ApperLog.logInfo("manageActivity setInstalledList");					
			ArrayList<String> downloadList = UpdateApi.getAppList(activity);
			ArrayList<HashMap<String, Object>> installedList = new ArrayList<HashMap<String, Object>>();
			installedList.addAll(UpdateApi.getAppListByIds(activity, downloadList));
			activity.app.setInstalledApps(installedList);
			// The rebuilt list refilled the pending updates, so their counts are shown again.
			activity.sendBroadcast(new Intent("com.netease.action.updatecount"));
		}
		
		// obtainMessage carries the application's own list object. ManageHandler copies its
		// entries into installedApps.
		Message msgInstalled = activity.uiHandler.obtainMessage(2, activity.app.getInstalledApps());
		msgInstalled.sendToTarget();
	}
}
