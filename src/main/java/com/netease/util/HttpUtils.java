package com.netease.util;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The update check's calls: the body text of a GET or form POST, or "" (see HttpClient).
 */
public class HttpUtils {

	public static String get(String url, int timeout, Context context) {
		return HttpClient.get(url, timeout, context);
	}

	public static String post(List<? extends NameValuePair> params, String url, Context context) {
		return HttpClient.post(params, url, context);
	}
}
