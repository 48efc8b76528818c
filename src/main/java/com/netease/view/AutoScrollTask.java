/*
 * Steps the gallery right, then reposts itself five seconds later, repeating until its callbacks
 * are removed.
 */
package com.netease.view;

class AutoScrollTask implements Runnable {

	final AutoScrollGallery gallery;

	AutoScrollTask(AutoScrollGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public void run() {
		gallery.scrollRight();
		gallery.postDelayed(this, 5000L);
	}
}
