/*
 * Receives load results on the UI thread and routes them by message code. Each result's
 * ContentValues rows are bulk-inserted into one of two content URIs, then the activity redraws
 * that tab's list. Codes 0 and 1 are first loads of the hottest and latest tabs, sent by the tab
 * change listener. Codes 2 and 3 are next-page loads, sent by the show-more listener.
 */
package com.netease.apper;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Message;

import com.netease.db.CategoryContract;

class CategoryDetailDataHandler extends Handler {
	final CategoryDetailActivity activity;

	CategoryDetailDataHandler(CategoryDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		ContentValues[] values = (ContentValues[]) msg.obj;
		// A null or empty array skips the insert, but handleList or handleMoreList is still called
		// with false, so the tab can leave its loading state.
		boolean hasData = (values != null && values.length > 0);

		switch (msg.what) {
		case 0:
			if (hasData) {
				activity.getContentResolver().bulkInsert(
						CategoryContract.downloadListUri, values);
			}
			activity.handleList(hasData, activity.hottestList, activity.hottestMoreLayout,
					activity.hottestAdapter, null, CategoryContract.downloadListUri);
			break;
		case 1:
			if (hasData) {
				activity.getContentResolver().bulkInsert(CategoryContract.timelineUri,
						values);
			}
			activity.handleList(hasData, activity.latestList, activity.latestMoreLayout,
					activity.latestAdapter, null, CategoryContract.timelineUri);
			break;
		case 2:
			if (hasData) {
				activity.getContentResolver().bulkInsert(
						CategoryContract.downloadListUri, values);
			}

			activity.handleMoreList(hasData, activity.hottestMoreLayout, activity.hottestAdapter, null,
					CategoryContract.downloadListUri, msg.what);
			break;
		case 3:
			if (hasData) {
				activity.getContentResolver().bulkInsert(CategoryContract.timelineUri,
						values);
			}
			activity.handleMoreList(hasData, activity.latestMoreLayout, activity.latestAdapter, null,
					CategoryContract.timelineUri, msg.what);
			break;
		}
	}
}
