/*
 * Broadcast receiver that keeps the detail page's download button label in step with download and
 * package events. A softwarechange event sets the label from this app's download record when its
 * soft id is in the event's comma-separated list; packageadded sets "已安装" for this package;
 * packageremoved sets "安装" when a download record remains, otherwise "下载".
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.appdetail.AppDetailManager;
import com.netease.db.DownloadDao;

import java.util.HashMap;

class FinalAppPageStatusReceiver extends BroadcastReceiver {
	final FinalAppPageActivity activity;
	
	FinalAppPageStatusReceiver(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        String mAction = intent.getAction();
        if ("com.netease.action.softwarechange".equals(mAction)) {
            // The record is read before the id check, so it is fetched even for events about other
            // apps.
            HashMap<String, Object> val = DownloadDao.getBySoftId(activity.app.getDatabase(),
                    activity.softId, activity.app);
            String callBackSoftId = intent.getStringExtra("msoftid");//返回softid，多个用","分隔
            boolean bButton = false;
            if (callBackSoftId != null) {
            	// Ids are split on commas with no trimming, so the list "12, 34" does not match
            	// soft id 34 because of the space.
            	String[] arr = callBackSoftId.split(",");
            	for (int i = 0; i < arr.length; i++ ) {
            		if (activity.softId.equals(arr[i])) {
            			bButton = true;
            			break;
            		}
            	}
            }
            if (bButton) {
                String tobuttontext = "";
                if (val != null) {
                    String statusString = (String) val.get("status");
                    // Status "1" gives "安装", "9" or "0" give "下载中", and any other status or a
                    // missing record gives "下载".
                    if ("1".equals(statusString)) {
                        // 完成
                        tobuttontext = "安装";
                    } else if("9".equals(statusString) || "0".equals(statusString)) {
                        // 下载中
                        tobuttontext = "下载中";
                    } else {
                        tobuttontext = "下载";
                    }
                } else {
                    tobuttontext = "下载";
                }
                AppDetailManager.setButtonState(activity.downloadButton, tobuttontext);
            }
        } else if ("com.netease.action.packageadded".equals(mAction)) {
            String eventPackage = intent.getStringExtra("packagename");
            // Package events compare the packagename extra with packageName. A null extra never
            // matches.
            if (activity.packageName.equals(eventPackage)) {
                AppDetailManager.setButtonState(activity.downloadButton, "已安装");
            }
        } else if ("com.netease.action.packageremoved".equals(mAction)) {
            HashMap<String, Object> val = DownloadDao.getBySoftId(activity.app.getDatabase(),
                    activity.softId, activity.app);
            String eventPackage = intent.getStringExtra("packagename");
            if (activity.packageName.equals(eventPackage)) {
                String tobuttontext = "";
                // A kept download can be installed again; without one the app is downloaded.
                if (val != null) {
                    tobuttontext = "安装";
                } else {
                    tobuttontext = "下载";
                }
                AppDetailManager.setButtonState(activity.downloadButton, tobuttontext);
            }
        }
    }
}
