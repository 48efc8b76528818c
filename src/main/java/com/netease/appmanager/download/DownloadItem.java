package com.netease.appmanager.download;

/**
 * One file of a MultiDownloadThread batch: where it is fetched from, its size, the file it is
 * saved as and the name shown when it fails.
 */
class DownloadItem {
    final String url;
    final long size;
    final String fileName;
    final String displayName;

    DownloadItem(String url, long size, String fileName, String displayName) {
        this.url = url;
        this.size = size;
        this.fileName = fileName;
        this.displayName = displayName;
    }
}
