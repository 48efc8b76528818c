package com.netease.view;

/**
 * Moves the layout one page on, wrapping after the last, then reposts itself every 5000 ms. Only
 * removeCallbacks ends the chain.
 */
class AutoScrollRunnable implements Runnable {

	final ScrollLayout layout;

	AutoScrollRunnable(ScrollLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.scrollToNext();
		layout.postDelayed(this, 5000L);
	}
}
