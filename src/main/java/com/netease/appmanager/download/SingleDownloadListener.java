/*
 * Listener for a single-file BaseDownloadThread: each progress call updates the shared
 * DownloadProgress, forwards it to ProgressHandler and drives the row state in the database and
 * through the owner's stateHandler.
 */
package com.netease.appmanager.download;

import android.os.Bundle;
import android.os.Message;

import com.netease.apper.R;
import com.netease.db.DownloadDao;
import com.netease.types.DownloadProgress;

class SingleDownloadListener implements ProgressListener {
    final BaseDownloadThread owner;

    SingleDownloadListener(BaseDownloadThread owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long downloaded) {
        DownloadProgress downloadProgress = (DownloadProgress) this.owner.app.getProgressMap().get(Integer.valueOf(this.owner.autoId));
        downloadProgress.setDownloaded(downloaded);
        this.owner.postProgress(1, downloadProgress);
        // The finish branch runs only when downloaded equals fileSize and completed is still
        // false; any other report, including a repeat after completion, only records the first
        // start.
        if (downloaded != this.owner.fileSize || this.owner.completed) {
            if (!this.owner.startReported) {
                DownloadDao.updateProgress(this.owner.app.getDatabase(), this.owner.autoId, Long.valueOf(downloaded), "0", "暂停");
                // State 1 is sent once, together with setting the row to status 0 and a 暂停 button.
                this.owner.stateHandler.sendEmptyMessage(1);
                this.owner.startReported = true;
                return;
            }
            return;
        }
        this.owner.app.getRunningDownloads().remove(Integer.valueOf(this.owner.autoId));
        DownloadDao.updateProgress(this.owner.app.getDatabase(), this.owner.autoId, Long.valueOf(downloaded), "1", "安装");
        this.owner.stateHandler.sendEmptyMessage(3);
        // Set last, after the row is marked 1 with 安装 and state 3 is posted.
        this.owner.completed = true;
    }

    @Override
    public void onMessage(String str) {
        this.owner.app.getRunningDownloads().remove(Integer.valueOf(this.owner.autoId));
        DownloadDao.updateStatus(this.owner.app.getDatabase(), this.owner.autoId, "-1", "继续");
        Message message = new Message();
        message.what = 2;
        Bundle bundle = new Bundle();
        bundle.putBoolean("downloadFailed", true);
        message.setData(bundle);
        // A null text falls back to the failure string filled with the app name.
        if (str == null) {
            str = this.owner.context.getResources().getString(R.string.soft_download_failed);
            str = String.format(str, new Object[]{this.owner.softName});
        }
        message.obj = str;
        this.owner.stateHandler.sendMessage(message);
    }
}
