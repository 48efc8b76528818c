/*
 * Rebuilds the installed-app list on a background thread for PackageChangeReceiver when a package
 * change names no package. It then broadcasts updatecount and posts the list to uiHandler as
 * message 4.
 */
package com.netease.apper;

import android.content.Intent;
import android.os.Message;

import com.netease.appdetail.UpdateApi;

import java.util.ArrayList;
import java.util.HashMap;

class InstalledRefreshThread extends Thread {
	final PackageChangeReceiver parent;
	
	InstalledRefreshThread(PackageChangeReceiver _app) {
		parent = _app;
	}
	
	public void run() {
		ArrayList<String> appList = UpdateApi.getAppList(parent.activity);
		ArrayList<HashMap<String, Object>> appListByIds = UpdateApi.getAppListByIds(parent.activity, appList);
		
		Intent intent = new Intent("com.netease.action.updatecount");
		parent.activity.sendBroadcast(intent);
		
		// The result is not stored on the application. Message 4 only refills the activity's
		// installedApps.
		Message msg = parent.activity.uiHandler.obtainMessage(4, appListByIds);
		msg.sendToTarget();
	}
}
