/*
 * Hands out the REST API helper objects from one lazily created shared instance. Each getter
 * resolves the context through resolveContext, then either builds a fresh helper on every call or,
 * when cacheEnabled is true, builds one on the first request and returns that same object
 * afterwards. With caching on, the context given on the first call is the one the cached helper
 * keeps, and contexts passed later are ignored.
 */
package com.netease.apper.api;

import android.content.Context;

public class ApiManager {

	/**
	 * 单例对象
	 */
	private static ApiManager instance = null;

	/**
	 * 不为 null 时代替调用方传入的上下文
	 */
	private Context appContext = null;

	/**
	 * 是否对api对象进行缓存
	 */
	private boolean cacheEnabled = false;

	// 软件rest api接口集
	private SoftwareApi softwareApi = null;
	private SoftwareListFetcher appDetailApi = null;
	private UserCenterApi updateApi = null;
	private CommentApi commentApi = null;
	private SearchFetcher searchApi = null;
	private TopDownloadApi feedbackApi = null;

	private ApiManager() {
	}

	/**
	 * The instance is created on the first call, so every later call returns that same object.
	 */
	public static ApiManager getInstance() {
		if (instance == null)
			instance = new ApiManager();
		return instance;
	}

	private Context resolveContext(Context ctx) {
		// 如果appContext为null，则用传入的上下文
		if (appContext != null)
			return appContext;
		return ctx;
	}

	public SoftwareApi getSoftwareApi(Context c) {
		SoftwareApi returnApi = null;
		// With caching off every call returns a new SoftwareApi; with caching on, only the first
		// call's resolved context is used and later values of c have no effect.
		if (cacheEnabled) {
			if (softwareApi == null)
				softwareApi = new SoftwareApi(resolveContext(c));
			returnApi = softwareApi;
		} else {
			returnApi = new SoftwareApi(resolveContext(c));
		}
		return returnApi;
	}

	public SoftwareListFetcher getAppDetailApi(Context c) {
		SoftwareListFetcher returnApi = null;
		// Same caching rule as getSoftwareApi, applied to the SoftwareListFetcher held in
		// appDetailApi.
		if (cacheEnabled) {
			if (appDetailApi == null)
				appDetailApi = new SoftwareListFetcher(resolveContext(c));
			returnApi = appDetailApi;

		} else {
			returnApi = new SoftwareListFetcher(resolveContext(c));
		}
		return returnApi;
	}

	public UserCenterApi getUpdateApi(Context c) {
		UserCenterApi returnApi = null;
		// Same caching rule, applied to the UserCenterApi held in updateApi.
		if (cacheEnabled) {
			if (updateApi == null)
				updateApi = new UserCenterApi(resolveContext(c));
			returnApi = updateApi;
		} else {
			returnApi = new UserCenterApi(resolveContext(c));
		}
		return returnApi;
	}

	public CommentApi getCommentApi(Context c) {
		CommentApi returnApi = null;
		// Same caching rule, applied to the CommentApi held in commentApi.
		if (cacheEnabled) {
			if (commentApi == null)
				commentApi = new CommentApi(resolveContext(c));
			returnApi = commentApi;
		} else {
			returnApi = new CommentApi(resolveContext(c));
		}
		return returnApi;
	}

	public SearchFetcher getSearchApi(Context c) {
		SearchFetcher returnApi = null;
		// Same caching rule, applied to the SearchFetcher held in searchApi.
		if (cacheEnabled) {
			if (searchApi == null)
				searchApi = new SearchFetcher(resolveContext(c));
			returnApi = searchApi;
		} else {
			returnApi = new SearchFetcher(resolveContext(c));
		}
		return returnApi;
	}

	public TopDownloadApi getFeedbackApi(Context c) {
		TopDownloadApi returnApi = null;
		// Same caching rule, applied to the TopDownloadApi held in feedbackApi.
		if (cacheEnabled) {
			if (feedbackApi == null)
				feedbackApi = new TopDownloadApi(resolveContext(c));
			returnApi = feedbackApi;
		} else {
			returnApi = new TopDownloadApi(resolveContext(c));
		}
		return returnApi;
	}
}
