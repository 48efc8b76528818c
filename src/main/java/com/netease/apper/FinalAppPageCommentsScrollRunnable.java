/*
 * Runnable that scrolls the comments screen's scroll view to its bottom; it looks the view up on
 * each run, so the layout must already be set.
 */
package com.netease.apper;

import android.widget.ScrollView;

class FinalAppPageCommentsScrollRunnable implements Runnable {

	final FinalAppPageCommentsActivity activity;
	
	FinalAppPageCommentsScrollRunnable(FinalAppPageCommentsActivity comments) {
		this.activity = comments;
	}
	
	@Override
	public void run() {
        ScrollView scr = (ScrollView) activity.findViewById(R.id.comment_scrollview);
        scr.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
