/*
 * MultiDownloadThread reports through this whether its batch got started or failed in preparation.
 */
package com.netease.appmanager.download;

public interface DownloadCallback {
    void onFailed();

    void onStarted();
}
