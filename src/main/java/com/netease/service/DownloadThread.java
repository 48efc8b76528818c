/*
 * Downloads an update package for UpdateService into the apk directory, under a file name derived
 * from the URL, and reports through a DownloadHandler. The handler is created in a field
 * initializer, so it binds to the looper of the thread that constructs this object, and its
 * messages are handled there rather than on the download thread.
 */
package com.netease.service;

import android.content.Context;
import android.os.Handler;

import com.netease.appmanager.download.FileDownloader;
import com.netease.util.DownloadDirs;
import com.netease.util.HttpClient;

import java.io.File;

/**
 * 下载更新包线程
 */
public class DownloadThread extends Thread {
	/**
	 *外部类 UpdateService
	 */
	final UpdateService updateService;
	/** 下载网址 */
	String url;
    /** 对应处理信息Handler */
    Handler handler = new DownloadHandler(this);
    /** 程序上下文 */
    Context context;
    /** 保存文件名 */
    private String savePath;

    /**
     * 构造方法
     * @param service UpdateService
     * @param context 程序上下文
     * @param url 下载网址
     */
    public DownloadThread(UpdateService service, Context context, String url) {
    	this.updateService = service;
        this.url = url;
        savePath = updateService.fileNameFromUrl(url);
        this.context = context;
    }

    /**
     * 线程方法
     * 1、获取文件大小
     * 2、下载
     * 3、下载监听及错误处理
     */
    public void run() {
        if (url != null) {
            long fileSize = HttpClient.getFileSize(url);
            // The downloader is stored on the service before downloading starts because
            // DownloadListener reads its total bytes on every progress callback.
            updateService.downloader = new FileDownloader(context, url, fileSize,
                    new File(DownloadDirs.getApkDir()), savePath, 1);
            try {
                if (updateService.downloader.isResumable()) {
                    updateService.downloader.download(new DownloadListener(this));
                } else {
                    handler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                handler.sendEmptyMessage(2);
            }
        }
    }
}
