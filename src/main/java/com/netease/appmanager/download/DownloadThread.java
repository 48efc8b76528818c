/*
 * Runs one FileDownloader of a MultiDownloadThread batch on its own thread, with a
 * MultiDownloadListener bound to the item's batch position and soft id; an exception from download
 * is printed and ends the thread.
 */
package com.netease.appmanager.download;

class DownloadThread extends Thread {
    final int index;
    final FileDownloader task;
    final String softId;
    final MultiDownloadThread owner;

    DownloadThread(MultiDownloadThread owner, FileDownloader task, int index, String softId) {
        super();
        this.owner = owner;
        this.task = task;
        this.index = index;
        this.softId = softId;
    }

    @Override
    public void run() {
        try {
            this.task.download(new MultiDownloadListener(this.owner, this.index, this.softId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
