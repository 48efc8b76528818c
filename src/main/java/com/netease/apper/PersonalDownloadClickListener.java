/*
 * Click handler for the right-hand button on personal center items, where the button's current
 * Chinese label picks the action. Download or update starts a download when the network is
 * available and gives the button a disabled downloading look. Install opens the saved APK with the
 * package installer and removes its notification. Open launches the app by package name. Clicks on
 * the downloading or installed labels do nothing.
 */
package com.netease.apper;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.apper.api.SoftwareListFetcher;
import com.netease.db.DownloadDao;
import com.netease.util.ApperLog;
import com.netease.util.DownloadDirs;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

class PersonalDownloadClickListener implements View.OnClickListener {
    final PersonalCenterActivity activity;

    PersonalDownloadClickListener(PersonalCenterActivity personalCenterActivity) {
        this.activity = personalCenterActivity;
    }

    @Override
    public void onClick(View view) {
        Button rightBtn = (Button) view;
        final String btnText = rightBtn.getText().toString();
        // The tag is a map holding soft_id, download_map and soft_info for this item.
        HashMap tagMap = (HashMap) rightBtn.getTag();
        String softId = (String) tagMap.get("soft_id");
        // 下载流程信息
        HashMap downloadMap = (HashMap) tagMap.get("download_map");
        Object softInfoObj = tagMap.get("soft_info");

        // The labels are compared as Chinese text that means download, update, downloading,
        // install, installed and open.
        if ("下载".equals(btnText) || "更新".equals(btnText)) {
            //检查网络
            if (NetUtils.isNetworkAvailable(activity)) {
                rightBtn.setBackgroundResource(R.drawable.downloading_bg);
                rightBtn.setEnabled(false);
                rightBtn.setTextColor(0xff898989);
                rightBtn.setText("下载中");
                NetUtils.startDownload(activity, null, softInfoObj);
            } else {
                Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show();
            }
            // 上报下载事件
            EventStats.reportEvent(activity, "download", "我装过");
        } else if (btnText.startsWith("下载中")) {
        } else if ("安装".equals(btnText)) {
            // Without a stored map, the download record is looked up in the database by soft id.
            if (downloadMap == null) {
                downloadMap = DownloadDao.getBySoftId(activity.app.getDatabase(),
                        softId, activity.app);
            }

            Intent intent2 = new Intent(Intent.ACTION_VIEW);

            // The file path is the APK directory followed by the saved file name.
            String filePath = DownloadDirs.getApkDir() +
                    (String) downloadMap.get("savefile");
            ApperLog.logInfo("--filePath--" + filePath);
            intent2.setDataAndType(Uri.parse("file://" + filePath),
                    "application/vnd.android.package-archive");

            activity.startActivity(intent2);
            NotificationManager nm = (NotificationManager) activity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The download's autoid serves as its notification id, so this removes that download's
            // notification.
            nm.cancel(((Integer) downloadMap.get("autoid")).intValue());
        } else if ("已安装".equals(btnText)) {
        } else if ("打开".equals(btnText)) {
            try {
                JSONObject softInfo = (JSONObject) softInfoObj;
                // The package name comes from the appId field of soft_info, and a null value
                // becomes an empty string so nothing is launched.
                String packageName = softInfo.isNull(SoftwareListFetcher.appId) ? "" : (String) softInfo.get(SoftwareListFetcher.appId);
                if (!TextUtils.isEmpty(packageName)) {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    // When the package has no launch intent, nothing happens.
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other label re-enables the button.
            rightBtn.setEnabled(true);
        }

    }
}
