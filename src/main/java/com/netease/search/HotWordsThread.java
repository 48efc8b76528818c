/*
 * Loads hot words off the main thread, then sends message 1 so SearchHandler shows the current
 * page on the handler's thread.
 */
package com.netease.search;

class HotWordsThread extends Thread {

    final SearchActivity activity;

    HotWordsThread(SearchActivity searchactivity) {
        super();
        activity = searchactivity;
    }

    @Override
    public void run() {
        activity.hotWords = activity.fetchHotWords(activity);
        activity.handler.sendEmptyMessage(1);
    }
}
