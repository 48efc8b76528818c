/*
 * Callback for download progress and status messages from FileDownloader.
 */
package com.netease.appmanager.download;

public interface ProgressListener
{
    //最好在处理onProgress的时候设计sleep，或者使得这个函数尽快执行完
    public void onProgress(long downloadedSize);
    public void onMessage(final String message);
}
