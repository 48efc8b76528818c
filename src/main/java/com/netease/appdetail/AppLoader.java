/*
 * Loads category lists and per-item values for list screens. Static queries call the software API
 * from the shared ApiManager; on any exception they log it and return null. The instance methods
 * each run one query on a new thread and hand the result to a Handler.
 */
package com.netease.appdetail;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.netease.apper.api.ApiManager;
import com.netease.util.ApperLog;

import java.util.ArrayList;

public class AppLoader {
	Context context;
	private static ApiManager dataManager = ApiManager.getInstance();

	public AppLoader(Context context) {
		this.context = context;
	}

	/**
	 * CategoryThread wraps this result; null means the request failed.
	 */
	public static ArrayList queryCategories(Context context, String schemesByPage) {
		ArrayList list = null;
		try {
			list = dataManager.getSoftwareApi(context).getCategories(schemesByPage);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return list;
	}

	/**
	 * The result reaches the caller unwrapped, as ValuesThread's message.obj.
	 */
	public static ContentValues[] queryValues(Context context, String scheme, String rom,
			String resolution, String softwareId) {
		ContentValues[] values = null;
		try {
			values = dataManager.getSoftwareApi(context).getValues(scheme, rom, resolution, softwareId);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return values;

	}
	/**
	 * The reply bundle carries "categoryListBean".
	 */
	public void requestCategories(Handler handler, String schemesByPage, int what) {
		new CategoryThread(this, schemesByPage, what, handler).start();
	}

	/** Another page of a category list, or the first page on a tab change. */
	public void loadApps(Handler handler, String fetchFrom, String category,
			String page, String count, int what) {
		// The five strings pass positionally into requestValues.
		requestValues(handler, fetchFrom, category, page, count, what);
	}

	/**
	 * Unlike the category reply, the result comes in message.obj rather than a Bundle.
	 */
	public void requestValues(Handler handler, String scheme,
			String rom, String resolution, String softwareId, int what) {
		new ValuesThread(this, what, context, scheme, rom, resolution, softwareId, handler).start();
	}

}
