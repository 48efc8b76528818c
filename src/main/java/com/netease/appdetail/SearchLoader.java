/*
 * Runs keyword searches. The static query calls the search API from the shared ApiManager and logs
 * any exception, returning null; requestSearch runs it on a SearchThread and replies through a
 * Handler.
 */
package com.netease.appdetail;

import android.content.Context;
import android.os.Handler;

import com.netease.apper.api.ApiManager;
import com.netease.util.ApperLog;

import java.util.HashMap;

public class SearchLoader {
	Context context;
	private static ApiManager dataManager = ApiManager.getInstance();
	public SearchLoader(Context context) {
		this.context = context;
	}
	
	/**
	 * The four strings pass unchanged to the search API; null on any exception.
	 */
	public static HashMap querySearch(Context context, String keyword, String scheme, String rom, String resolution) {
		HashMap map = null;
		try {
			map = dataManager.getSearchApi(context).search(keyword, scheme, rom, resolution);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return map;
	}

	public void search(final Handler handler, int what, String keyword,
			String page, String orderby, String type) {
		// Arguments are forwarded positionally into the keyword, scheme, rom and resolution slots.
		requestSearch(handler, what, keyword, page, orderby, type);
	}

	public void requestSearch(final Handler handler, int what, String keyword,
			String scheme, String rom, String resolution) {
		// The reply carries the result map under "search_results".
		new SearchThread(this, keyword, scheme, rom, resolution, what, handler).start();
	}

}
