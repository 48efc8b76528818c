/*
 * Starts updating every app in InstalledAppLoader.dbInsertList when the update-all control is
 * clicked and a network is present. Off Wi-Fi, with without_wifi on and no stored operation, it
 * opens DownloadDialogActivity with the list instead. Otherwise it marks the bar busy, turns each
 * map into a JSON string and runs a MultiDownloadThread whose callback shows a toast or resets the
 * bar. A null list shows the no-updates toast.
 */
package com.netease.apper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.netease.util.EventStats;
import com.netease.util.FormatUtils;
import com.netease.util.InstalledAppLoader;
import com.netease.util.NetUtils;
import com.netease.appmanager.download.MultiDownloadThread;

import java.util.ArrayList;
import java.util.HashMap;

class UpdateAllClickListener implements View.OnClickListener {
	final ManageActivity activity;
	
	UpdateAllClickListener(ManageActivity _app) {
		activity = _app;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		// A true result from showIfNoNetwork ends the click with no further action.
		if(!NetUtils.showIfNoNetwork(activity)) {//有网络
			EventStats.reportEvent(activity, "bulk_download", "全部更新");
			
			ArrayList<HashMap<String, Object>> dbInsertList = InstalledAppLoader.dbInsertList;
			if (dbInsertList != null ) {
				SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(activity);
				// without_wifi defaults to true and operation to -1, so with neither preference
				// stored, any non-Wi-Fi network leads to the dialog.
				boolean withoutWifi = preference.getBoolean("without_wifi", true);
				int operationDefault = preference.getInt("operation", -1);
			
				// 非wifi环境且未设置默认操作时弹出对话框
				if (NetUtils.getNetworkType(activity) != ConnectivityManager.TYPE_WIFI
						&& withoutWifi && operationDefault == -1) {
					Intent intent = new Intent(activity, DownloadDialogActivity.class);
					intent.putExtra("app_info", dbInsertList);
					activity.startActivity(intent);
				} else {
					activity.refreshUpdateAllBar(true);
					ArrayList<String> jsonStrings = new ArrayList<String>();
					for (HashMap<String, Object> hashMap : dbInsertList)  {
						String jsonStr = FormatUtils.mapToJson(hashMap);
						jsonStrings.add(jsonStr);
					}
					
					MultiDownloadThread downloadThread = new MultiDownloadThread(jsonStrings, activity);
					// Operation 2 ("add to list") enters the apps without starting them.
					if (operationDefault == 2) {
						downloadThread.cancel();
					}
					
					// The callback is set before start, so both onStarted and onFailed reach it.
					downloadThread.setCallback(new UpdateAllCallback(this));
					downloadThread.start();
				}
			} else {
				Toast.makeText(activity, R.string.no_updates, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
