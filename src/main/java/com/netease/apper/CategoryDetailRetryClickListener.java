/*
 * Click handler that calls the activity's initImageDownloader on every tap, with no guard against
 * repeated taps.
 */
package com.netease.apper;

import android.view.View;

class CategoryDetailRetryClickListener implements View.OnClickListener {
	final CategoryDetailActivity activity;

	CategoryDetailRetryClickListener(CategoryDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.initImageDownloader();
	}
}
