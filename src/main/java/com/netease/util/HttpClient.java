package com.netease.util;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The app's plain HTTP calls. Every call builds its own client with the given timeout and shuts
 * it down afterwards. The text calls give the body of a 200 answer and "" for any other status or
 * a failure, which is what every caller tests for before parsing.
 * A user's login cookie (the "cookie" preference, also called passport or userinfo by the callers)
 * is the value of the session cookie; it is sent back as that cookie.
 * The context parameters are the callers' own; the calls need nothing from them.
 */
public class HttpClient {

	/** Where a user name and password are posted. */
	static final String LOGIN_URL = "https://api.portal.example/passport/login";

	/** The session cookie: its value is the login cookie the app stores. */
	static final String SESSION_COOKIE = "NTES_SESS";

	private static final String[] LOGIN_COOKIES = { "NTES_SESS", "P_INFO", "S_INFO" };

	private static final int DEFAULT_TIMEOUT = 30000;

	public static String get(String url, int timeout, Context context) {
		return get(url, timeout, null, context, true);
	}

	public static String get(String url, int timeout, String cookie, Context context) {
		return get(url, timeout, cookie, context, true);
	}

	/**
	 * With readBody false the answer is not read (a report whose reply nobody uses) and "" comes
	 * back.
	 */
	public static String get(String url, int timeout, String cookie, Context context, boolean readBody) {
		try {
			return execute(new HttpGet(url), timeout, cookie, readBody, null);
		} catch (Exception e) {
			ApperLog.logError("HttpClient get " + url + " " + e);
			return "";
		}
	}

	public static String getString(String url, int timeout, Context context) {
		return get(url, timeout, context);
	}

	public static String getWithTimeout(String url, int timeout, Context context) {
		return get(url, timeout, context);
	}

	public static String fetchUrl(String url, int timeout, Context context) {
		return get(url, timeout, context);
	}

	public static String post(List<? extends NameValuePair> params, String url, Context context) {
		return post(params, url, null, context);
	}

	public static String post(List<? extends NameValuePair> params, String url, String cookie, Context context) {
		try {
			return execute(formPost(params, url), DEFAULT_TIMEOUT, cookie, true, null);
		} catch (Exception e) {
			ApperLog.logError("HttpClient post " + url + " " + e);
			return "";
		}
	}

	public static String postForm(List<? extends NameValuePair> params, String url, String passport, Context context) {
		return post(params, url, passport, context);
	}

	/**
	 * Posts a login form. The map holds "login_results" (the body, "" if none), "login_cookie" (the
	 * session cookie the answer set, if any) and "login_error_info" ("" or, when the server could
	 * not be reached or answered with a status that is not 2xx, text starting with "netError").
	 */
	public static HashMap<String, Object> postFormMap(List<? extends NameValuePair> params, String url, Context context) {
		HashMap<String, Object> results = new HashMap<String, Object>();
		HashMap<String, Object> cookies = new HashMap<String, Object>();
		String body = "";
		String error = "";
		try {
			body = execute(formPost(params, url), DEFAULT_TIMEOUT, null, true, cookies);
		} catch (IOException e) {
			error = "netError " + e;
		} catch (Exception e) {
			error = e.toString();
		}
		results.put("login_results", body);
		if (cookies.get(SESSION_COOKIE) != null) {
			results.put("login_cookie", cookies.get(SESSION_COOKIE));
		}
		results.put("login_error_info", error);
		return results;
	}

	/**
	 * Logs in with a user name and password. "login_status" is "true" only when the server set the
	 * session cookie; then "login_cookie" is its value, "login_username" the name the server gives
	 * back and P_INFO, S_INFO and NTES_SESS the cookies it set. Otherwise "login_error_info" tells
	 * why: the server's message, or text starting with "netError" when it could not be reached
	 * or answered with a status that is not 2xx.
	 */
	public static HashMap<String, Object> login(String username, String password, Context context) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		HashMap<String, Object> results = new HashMap<String, Object>();
		HashMap<String, Object> cookies = new HashMap<String, Object>();
		String body;
		try {
			body = execute(formPost(params, LOGIN_URL), DEFAULT_TIMEOUT, null, true, cookies);
		} catch (IOException e) {
			results.put("login_status", "false");
			results.put("login_error_info", "netError " + e);
			return results;
		}
		String message = "";
		String name = username;
		try {
			JSONObject reply = new JSONObject(body);
			message = reply.optString("msg", "");
			name = reply.optString("username", username);
		} catch (Exception e) {
			message = body;
		}
		if (cookies.get(SESSION_COOKIE) == null) {
			results.put("login_status", "false");
			results.put("login_error_info", message);
			return results;
		}
		results.putAll(cookies);
		results.put("login_status", "true");
		results.put("login_cookie", cookies.get(SESSION_COOKIE));
		results.put("login_username", name);
		return results;
	}

	/**
	 * The length the server gives for the file at url (redirects followed), or -1 if it gives
	 * none or cannot be reached.
	 */
	public static long getFileSize(String url) {
		DefaultHttpClient client = newClient(DEFAULT_TIMEOUT);
		try {
			HttpResponse response = client.execute(new HttpHead(url));
			Header length = response.getFirstHeader("Content-Length");
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || length == null) {
				return -1;
			}
			return Long.parseLong(length.getValue().trim());
		} catch (Exception e) {
			ApperLog.logError("HttpClient getFileSize " + url + " " + e);
			return -1;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	private static HttpPost formPost(List<? extends NameValuePair> params, String url) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return post;
	}

	private static DefaultHttpClient newClient(int timeout) {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		// The schemes are registered as CachedHttpClient does, with the platform's SSL factory.
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
	}

	/**
	 * Sends the request with the login cookie, if any. Gives the body of a 200 answer ("" when
	 * readBody is false), "" for any other 2xx status, and throws an IOException for a status
	 * that is not 2xx, as when the server cannot be reached. The cookies the answer sets go into
	 * cookies when it is given.
	 */
	private static String execute(HttpUriRequest request, int timeout, String cookie, boolean readBody,
			HashMap<String, Object> cookies) throws IOException {
		if (cookie != null && cookie.length() > 0) {
			request.setHeader("Cookie", SESSION_COOKIE + "=" + cookie);
		}
		DefaultHttpClient client = newClient(timeout);
		try {
			HttpResponse response = client.execute(request);
			if (cookies != null) {
				for (Header header : response.getHeaders("Set-Cookie")) {
					String pair = header.getValue().split(";", 2)[0];
					int eq = pair.indexOf('=');
					if (eq > 0) {
						String name = pair.substring(0, eq).trim();
						for (String known : LOGIN_COOKIES) {
							if (known.equals(name)) {
								cookies.put(name, pair.substring(eq + 1).trim());
							}
						}
					}
				}
			}
			int status = response.getStatusLine().getStatusCode();
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			HttpEntity entity = response.getEntity();
			if (status != HttpStatus.SC_OK || !readBody || entity == null) {
				return "";
			}
			return EntityUtils.toString(entity, "UTF-8");
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
