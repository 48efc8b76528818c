/*
 * Restarts a stored download by its row id. run loads the row and takes the saved name, file and
 * size. When no download URL is stored, it looks one up from the app details. It then builds a
 * FileDownloader and hands over to startDownload.
 */
package com.netease.appmanager.download;

import android.content.Context;
import android.text.TextUtils;

import com.netease.apper.api.AppKeys;
import com.netease.appdetail.AppDetailManager;
import com.netease.util.DownloadDirs;
import com.netease.db.DownloadDao;

import java.io.File;
import java.util.HashMap;

public class ResumeDownloadThread extends BaseDownloadThread {
    public ResumeDownloadThread(int i, Context context) {
        super(context);
        this.completed = false;
        this.autoId = i;
    }

    @Override
    public void run() {
        HashMap byId = DownloadDao.getById(this.app.getDatabase(), this.autoId, this.app);
        // No row for the id ends the thread without any message.
        if (byId != null) {
            this.softId = (String) byId.get("softid");
            String str = (String) byId.get("name");
            byId.get("iconurl");
            String str3 = (String) byId.get("downloadurl");
            byId.get("packname");
            Long size = (Long) byId.get("size");
            this.softName = str;
            this.fileName = (String) byId.get("savefile");
            // no stored url, fetch it from the app details
            if (TextUtils.isEmpty(str3)) {
                str3 = (String) AppDetailManager.getAppDetail(this.context, this.softId).get(AppKeys.DOWNLOAD_URL);
            }
            this.downloadTask = new FileDownloader(this.context, str3, size, new File(DownloadDirs.getApkDir()), this.fileName, 1);
            // fileSize comes from the downloader's total rather than the stored size, and
            // SingleDownloadListener compares progress against it to detect completion.
            this.fileSize = this.downloadTask.getTotalBytes();
            startDownload();
        }
    }
}
