/*
 * Keeps installedApps in step with package install and removal broadcasts, but only once the
 * installed merge adapter exists. The package name comes from the intent data with its "package:"
 * prefix removed; when none remains, InstalledRefreshThread reloads the whole list. A removal
 * drops the first row whose packageName matches and an addition appends UpdateApi's map for the
 * package. Both then refresh the count text and the adapter directly.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.appdetail.UpdateApi;
import com.netease.util.ApperLog;

import java.util.HashMap;

class PackageChangeReceiver extends BroadcastReceiver {
	final ManageActivity activity;
	
	PackageChangeReceiver(ManageActivity _app) {
		activity = _app;
	}
	
	/**
	 * 接受包移除添加的广播
	 */
	public void onReceive(Context context, Intent intent) {	
		ApperLog.logInfo("ButtonStatusUpdateReceiver--------------------" + intent.getAction());
		// Any other action, or a null installedMergeAdapter, leaves the broadcast unhandled.
		if((intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")||intent.getAction().equals("android.intent.action.PACKAGE_ADDED"))
				&& activity.installedMergeAdapter != null) {
			String packagename = intent.getDataString();			
			if (packagename != null){
				// Example: "package:com.example.app" becomes "com.example.app".
				packagename = packagename.replace("package:", "");
			}
			if(packagename == null || packagename.equals("")) {
				// 包名未知时重新加载整个已安装列表
				Thread installed = new InstalledRefreshThread(this);
				installed.start();
				return;
			}
			
			ApperLog.logInfo("ButtonStatusUpdateReceiver packagename " + packagename);
			if(intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
				// 1、卸载操作，从已安装列表中移除
				int list_length = activity.installedApps.size();
				// Only the first matching row is removed. The break also stops the loop before the
				// shortened list would be indexed with the old length.
				for(int i=0; i<list_length; i++) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>)activity.installedApps.get(i);
					
					if(map != null) {
						String packageName = "";
						if(map.get("packageName") == null) {
							packageName = "";
						} else {
							packageName = map.get("packageName").toString();
						}
						if(packageName.equals(packagename)) { //卸载了
							activity.installedApps.remove(i);
							break;
						}
					}
				}
			} else if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				// 2、安装操作，加入已安装列表
				HashMap<String, Object> appMap = UpdateApi.getAppMap(activity, packagename);
				
				// A null or empty map adds no row, but the count and adapter are still refreshed.
				if(appMap != null && !appMap.isEmpty()) {
					activity.installedApps.add(appMap);
				}
			}
			activity.updateBarText.setText(String.format(activity.getResources().getString(R.string.installed_with_count), activity.installedApps.size()));
			activity.installedMergeAdapter.notifyDataSetChanged();
			return;
		}	
	}
}
