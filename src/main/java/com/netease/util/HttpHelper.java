package com.netease.util;

import android.content.Context;

/**
 * The search screen's fetch: the body text of a GET, or "" (see HttpClient).
 */
public class HttpHelper {

	public static String fetchString(String url, int timeout, Context context) {
		return HttpClient.getString(url, timeout, context);
	}
}
