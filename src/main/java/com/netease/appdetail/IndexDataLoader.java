/*
 * Fetches home-page data (necessary apps, title images, special topics and recommendations)
 * through the shared ApiManager. It also starts worker threads that run those fetches and post the
 * results to a caller's Handler. Each static fetch catches any exception, logs its message and
 * returns null, so callers see a failure only as a null list. The instance methods just build and
 * start a task. Each task reads this loader's context field back when it runs, so it takes the
 * loader rather than a Context.
 */
package com.netease.appdetail;

import android.content.Context;
import android.os.Handler;

import com.netease.apper.APP;
import com.netease.apper.api.ApiManager;
import com.netease.util.ApperLog;

import java.util.ArrayList;

public class IndexDataLoader {
	/**
	 * Read later by the task threads, which pass it to the static fetches.
	 */
	Context context;

	public IndexDataLoader(Context context) {
		this.context = context;
	}

	/**
	 * One ApiManager, taken when the class loads and shared by every static method.
	 */
	private static ApiManager manager = ApiManager.getInstance();

	
	public static ArrayList getNecessaryList(Context context) {
		ArrayList datas = null;
		try {
			datas = manager.getAppDetailApi(context).getNecessaryList();
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return datas;
	}

	public static ArrayList getTitleImageList(Context context, String categoryId) {
		ArrayList datas = null;
		try {
			datas = manager.getAppDetailApi(context).getTitleImageList(categoryId);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return datas;
	}

	public static ArrayList getIndexSpecialList(Context context, String start,
			String count) {
		ArrayList dates = null;
		try {
			dates = manager.getAppDetailApi(context).getIndexSpecialList(start, count);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return dates;
	}

	/**
	 * 获取推荐
	 */
	public static ArrayList getRecommendList(Context context, String resid,
			String start, String count) {
		ArrayList datas = null;
		try {
			datas = manager.getAppDetailApi(context).getRecommendList(resid, start,
					count);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return datas;
	}

	/**
	 * Static and context-free, unlike the other start methods, because AllSoftTask reads from
	 * DownloadDao rather than from the API.
	 */
	public static void startAllSoftLoad(final Handler handler, final int whoAreU,
			final APP category) {
		AllSoftTask task = new AllSoftTask(category, whoAreU, handler);
		task.start();
	}

	public static ArrayList getRecommendItems(Context context, String start,
			String count, String type) {
		ArrayList dates = null;
		try {
			dates = manager.getAppDetailApi(context).getRecommendItems(start, count,
					type);
		} catch (Exception e) {
			ApperLog.logError(e.getMessage());
		}
		return dates;
	}

	/**
	 * The Handler later gets a Message whose what is whoAreU and whose Bundle holds
	 * "necessaryListBean".
	 */
	public void startNecessaryLoad(final Handler loadHandler, final int whoAreU) {
		NecessaryListTask task = new NecessaryListTask(this, whoAreU,
				loadHandler);
		task.start();
	}

	public void startIndexSpecialLoad(final Handler specialHandler,
			final int whoAreU, final String start, final String count) {
		IndexSpecialListTask task = new IndexSpecialListTask(this, start, count,
				whoAreU, specialHandler);
		task.start();
	}

	public void requestRecommendList(final Handler recommend, final int whoAreU,
			final String resid, final String start, final String count) {
		RecommendListTask task = new RecommendListTask(this, resid, start,
				count, whoAreU, recommend);
		task.start();
	}

	/** The next page of special topics. */
	public void requestSpecialList(final Handler specialHandler,
			final int whoAreU, final String start, final String count) {
		// Uses the same thread and message shape as startIndexSpecialLoad, so one Handler can
		// serve both.
		startIndexSpecialLoad(specialHandler, whoAreU, start, count);
	}

	public void startRecommendAndTitleLoad(final Handler recommendTitle,
			final int whoAreU, final String resid, final String start,
			final String count, String type) {
		// Posts the recommendations and the title images together in one message, built by
		// IndexRecommendTask.
		IndexRecommendTask task = new IndexRecommendTask(this, resid, start,
				count, whoAreU, recommendTitle);
		task.start();
	}
}
