/*
 * Fetches suggestions for the activity's current lastInput off the main thread and posts them as
 * message 2, whose obj SearchHandler copies into the suggestion list.
 */
package com.netease.search;

import android.os.Message;

class SuggestThread extends Thread {

    final SuggestTextWatcher watcher;

    SuggestThread(SuggestTextWatcher suggesttextwatcher) {
        super();
        watcher = suggesttextwatcher;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.obj = watcher.activity.fetchSuggestions(watcher.activity, watcher.activity.lastInput
                .toString());
        message.what = 2;
        watcher.activity.handler.sendMessage(message);
    }
}
