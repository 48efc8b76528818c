/*
 * Bridges FileDownloader callbacks to DownloadThread's handler. Each progress callback is packed
 * into a DownloadProgress and sent as what 1; it carries the total size from the service's
 * downloader, the service's app name, and its timeout value as notify id. Any message callback is
 * sent as what 2, with its text dropped.
 */
package com.netease.service;

import android.os.Message;

import com.netease.appmanager.download.ProgressListener;
import com.netease.types.DownloadProgress;

/**
 * 下载程序包监听
 */
class DownloadListener
        implements ProgressListener {
	/** 外部类DownloadThread */
	final DownloadThread downloadThread;

	/**
	 * 构造方法
	 * @param downloadThread
	 */
    DownloadListener(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void onProgress(long progress) {
        DownloadProgress downloadprogress = new DownloadProgress();
        downloadprogress.setTotal(downloadThread.updateService.downloader.getTotalBytes());
        downloadprogress.setFileName(downloadThread.updateService.appName);
        downloadprogress.setDownloaded(progress);
        downloadprogress.setNotifyId(downloadThread.updateService.timeout);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = downloadprogress;
        downloadThread.handler.sendMessage(msg);
    }

    @Override
    public void onMessage(String s) {
        downloadThread.handler.sendEmptyMessage(2);
    }
}
