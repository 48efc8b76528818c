/*
 * Fetches paged list items for a category through the feedback API of the shared ApiManager. It
 * also starts ListLoadTask threads that run the same fetch and post the list to a Handler. The
 * static fetch logs and returns null on any exception, so a null obj in the reply means failure.
 * Both instance methods end in startListItemsLoad.
 */
package com.netease.appdetail;

import android.content.Context;
import android.os.Handler;

import com.netease.apper.api.ApiManager;
import com.netease.util.ApperLog;

import java.util.ArrayList;

public class ListLoader {
	/**
	 * Read by ListLoadTask on its own thread when it calls queryListItems.
	 */
	Context context;

	public ListLoader(Context context) {
		this.context = context;
	}

	private static ApiManager manager = ApiManager.getInstance();

	/**
	 * Returns null when the feedback API call throws.
	 */
	public static ArrayList queryListItems(Context context, String start,
			String count, String categoryId) {
		ArrayList dates = null;
		try {
			dates = manager.getFeedbackApi(context).queryListItems(
					start, count, categoryId);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return dates;
	}

	/** Same as startListItemsLoad: a page of the ranking of type "app" or "game". */
	public void requestRank(final Handler handLoader, final int whoAreU,
			final String type, final String page, final String pagesize) {
		startListItemsLoad(handLoader, whoAreU, type, page, pagesize);
	}

	public void startListItemsLoad(final Handler handLoader, final int whoAreU,
			final String start, final String count, final String categoryId) {
		// Each call starts a new thread, so overlapping requests reply in whatever order they
		// finish.
		final ListLoadTask task = new ListLoadTask(this, handLoader, whoAreU,
				start, count, categoryId);
		task.start();
	}

}
