/*
 * Click handler for the detail page's download button that picks its action from the button's
 * current label. Two of the escaped labels start a download when the network is available and
 * report an event either way; another opens the saved package file with the system installer and
 * cancels its notification; a label matching no branch re-enables the button.
 */
package com.netease.apper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.netease.appdetail.AppDetailManager;
import com.netease.db.DownloadDao;
import com.netease.util.ApperLog;
import com.netease.util.DownloadDirs;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

import java.util.HashMap;

class FinalAppPageDownloadClickListener implements View.OnClickListener{
	final FinalAppPageActivity activity;
	
	FinalAppPageDownloadClickListener(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}

	@Override
    public void onClick(View v) {
        String k = activity.downloadButton.getText().toString();
        // The download event below is reported whether or not the download was started.
        if ("\u4e0b\u8f7d".equals(k) || "\u66f4\u65b0".equals(k)) {
            if (NetUtils.isNetworkAvailable(activity)) {
                // The label is switched before startDownload, and the new label matches the
                // startsWith branch below, so a second tap now runs nothing.
                AppDetailManager.setButtonState(activity.downloadButton, "\u4e0b\u8f7d\u4e2d");
                NetUtils.startDownload(activity, null, activity.softInfo);
            }
            else {
            	Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show();
            }
            EventStats.reportEvent(activity, "download", "\u6700\u7ec8\u9875");
        }
        else if (k.startsWith("\u4e0b\u8f7d\u4e2d")) {
            // 如果是下载状态
        }
        else if ("\u5b89\u88c5".equals(k)) {
            activity.downloadButton.setBackgroundResource(R.drawable.download_installbtn_selector);
            // The download record for this soft id supplies the saved file name and the autoid
            // used as the notification id; a null record makes val.get throw NullPointerException.
            HashMap<String, Object> val = DownloadDao.getBySoftId(activity.app.getDatabase(), activity.softId, activity.app);

            Intent install = new Intent(
                    android.content.Intent.ACTION_VIEW);
            String fileName = (String) val.get("savefile");
            // The path is the APK directory joined to the file name with no separator added here.
            String filePath = DownloadDirs.getApkDir() + fileName;
            ApperLog.logInfo("--filePath--" + filePath);
            install.setDataAndType(
                    Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");
            activity.startActivity(install);
            
            NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE); 
            // Cancels the notification whose id is the record's autoid, which must be stored as an
            // Integer for this cast.
            notificationManager.cancel(((Integer)val.get("autoid")).intValue());
        }
        else if ("已安装".equalsIgnoreCase(k)) {
        	
        }
        else {
        	activity.downloadButton.setEnabled(true);
        }
    }
}
