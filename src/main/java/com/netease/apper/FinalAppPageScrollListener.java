/*
 * Callback that passes each reported x and y pair to the detail page's loadGalleryImages, together
 * with the page's gallery layout and images.
 */
package com.netease.apper;

import com.netease.view.IntPairCallback;

class FinalAppPageScrollListener implements IntPairCallback {

	final FinalAppPageActivity activity;

	FinalAppPageScrollListener(FinalAppPageActivity finalpage) {
		this.activity = finalpage;
	}

	@Override
	public void onPair(int x, int y) {
		activity.loadGalleryImages(activity.galleryLayout, activity.galleryImages, x, y);
	}

}
