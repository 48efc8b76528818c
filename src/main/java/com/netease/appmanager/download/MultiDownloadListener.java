/*
 * Progress and failure listener for one item of a MultiDownloadThread batch: it updates the item's
 * DownloadProgress, forwards it to the notification handler, writes status to the database and
 * posts codes 1 to 3 to MultiDownloadHandler. Every array it reads on the owner is indexed by the
 * item's batch position.
 */
package com.netease.appmanager.download;

import android.os.Bundle;

import com.netease.apper.R;
import com.netease.types.DownloadProgress;
import com.netease.db.DownloadDao;

import java.util.HashMap;

class MultiDownloadListener implements ProgressListener {
    private int index;
    private String softId;
    final MultiDownloadThread owner;

    public MultiDownloadListener(MultiDownloadThread owner, int position, String id) {
        this.owner = owner;
        this.index = position;
        this.softId = id;
    }

    @Override
    public void onProgress(long downloaded) {
        // Relies on run having registered this autoId in the progress map before it started the
        // item's thread.
        DownloadProgress downloadProgress = (DownloadProgress) this.owner.app.getProgressMap().get(Integer.valueOf(this.owner.autoIds[this.index]));
        downloadProgress.setDownloaded(downloaded);
        this.owner.postProgress(1, downloadProgress);
        // Completion is an exact match with the size taken from the app's JSON, not with the
        // downloader's own total.
        if (downloaded == this.owner.fileSizes[this.index]) {
            HashMap runningDownloads = this.owner.app.getRunningDownloads();
            // Only a call that still finds the id running records the 安装 state and posts code 3,
            // so a repeated full-size report does nothing.
            if (runningDownloads.containsKey(Integer.valueOf(this.owner.autoIds[this.index]))) {
                runningDownloads.remove(Integer.valueOf(this.owner.autoIds[this.index]));
                DownloadDao.updateProgress(this.owner.app.getDatabase(), this.owner.autoIds[this.index], Long.valueOf(downloaded), "1", "安装");
                Bundle bundle = new Bundle();
                bundle.putString("softid", this.softId);
                bundle.putInt("currentautoid", this.owner.autoIds[this.index]);
                this.owner.postMessage(3, -1, "", bundle);
                return;
            }
            return;
        }
        // The first partial report marks the row running with a 暂停 button and posts code 2, once
        // per item.
        if (!this.owner.startReportedFlags[this.index]) {
            DownloadDao.updateProgress(this.owner.app.getDatabase(), this.owner.autoIds[this.index], Long.valueOf(downloaded), "0", "暂停");
            this.owner.startReportedFlags[this.index] = true;
            Bundle bundle2 = new Bundle();
            bundle2.putString("softid", this.softId);
            this.owner.postMessage(2, -1, null, bundle2);
        }
    }

    @Override
    public void onMessage(String str) {
        this.owner.app.getRunningDownloads().remove(Integer.valueOf(this.owner.autoIds[this.index]));
        DownloadDao.updateStatus(this.owner.app.getDatabase(), this.owner.autoIds[this.index], "-1", "继续");
        Bundle bundle = new Bundle();
        bundle.putBoolean("downloadFailed", true);
        bundle.putString("softid", this.softId);
        // A null text falls back to the generic failure string, filled with this item's name.
        if (str == null) {
            str = this.owner.context.getResources().getString(R.string.soft_download_failed);
            str = String.format(str, new Object[]{this.owner.softNames[this.index]});
        }
        this.owner.postMessage(1, -1, str, bundle);
    }
}
