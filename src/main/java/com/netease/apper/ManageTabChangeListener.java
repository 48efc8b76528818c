/*
 * Switches the toolbar between the flash-push row on the download tab and the update-all row on
 * the installed tab, then restyles the tabs. A tab's list is loaded only when its merge adapter
 * has no items and its footer is hidden.
 */
package com.netease.apper;

import android.view.View;
import android.widget.TabHost;

class ManageTabChangeListener implements TabHost.OnTabChangeListener {
	final ManageActivity activity;
	
	ManageTabChangeListener(ManageActivity _app) {
		activity = _app;
	}
	
	@Override
	public void onTabChanged(String tabName) {
		if ("tab_download".equals(tabName)) { // 切换到下载列表
			activity.flashPushLayout.setVisibility(View.VISIBLE);
			activity.updateAllLayout.setVisibility(View.GONE);
			
			if (activity.downloadMergeAdapter.getCount() == 0) {
				// While the footer is visible no load is started, so repeated tab switches do not
				// start a second load for an empty list.
				if(activity.downloadListFooter.getVisibility() == View.GONE) {
					activity.downloadList.showLoading();
					activity.loadDownloadingList();
				}
			}
		} else { // 切换到已安装应用列表
			activity.flashPushLayout.setVisibility(View.GONE);
			activity.updateAllLayout.setVisibility(View.VISIBLE);
					
			if(activity.installedMergeAdapter.getCount() == 0) {
				if(activity.installedListFooter.getVisibility() == View.GONE) {
					activity.installedList.showLoading();
					activity.loadInstalledList();
				}
			}
		}
		activity.updateTabStyles();
	}
}
