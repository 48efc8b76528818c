package com.netease.apper.api;

import android.content.Context;

import com.netease.util.ApperLog;
import com.netease.util.HttpClient;
import com.netease.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The detail page's requests: an app's detail, its recommend list, its comments, the user's own
 * comment and score, posting a comment (with the have/want mark of its source) and "up" of a
 * comment. Each JSON field is copied into the map under its own name (null becomes "", arrays
 * become lists), so the map keys are the field names the server sends. Every method returns a
 * map, empty when the body is empty or does not parse.
 */
public class CommentApi {
	private Context context;

	public CommentApi(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The detail of the app with this soft id. The whole JSON object is kept as a string under
	 * "soft_info", the form the download starter reads.
	 */
	public HashMap getAppDetail(final String softId) {
		return parseDetail(HttpClient.get(
				"http://api.appcenter.example/api/software2/detail/2/" + softId,
				30000, context));
	}

	/**
	 * The detail of the app named by an id from a link or a push message; the answer carries the
	 * app's soft id.
	 */
	public HashMap getAppInfo(final String id) {
		return parseDetail(HttpClient.get(
				"http://api.appcenter.example/api/software2/appinfo/2/" + id, 30000,
				context));
	}

	/**
	 * Apps recommended on the detail page, under "recommendApps".
	 */
	public HashMap getRecommendApps() {
		HashMap map = new HashMap();
		String responseString = HttpClient.get(
				"http://api.appcenter.example/api/software2/recommend/2", 30000, context);
		ApperLog.logInfo("getRecommendApps: " + responseString);
		try {
			if (responseString != null && !responseString.equals("")) {
				map.put("recommendApps", toList(new JSONArray(responseString)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * One page of an app's comments: hotComments, myComment, totalCount and scoreCount. sort and
	 * comId (null on the first page) are the markers of the last comment shown; limit is the most
	 * comments wanted. Each comment also gets its JSON object under "upButton".
	 */
	public HashMap getComments(final String userinfo, final String appid,
			final String page, final String pagesize, final String sort,
			final String comId, final int limit) {
		String url = "http://api.appcenter.example/usapi/appcomment/2?appid=" + appid
				+ "&page=" + page + "&pagesize=" + pagesize + "&limit=" + limit
				+ "&platform=2";
		if (sort != null) {
			url += "&sort=" + sort;
		}
		if (comId != null) {
			url += "&comid=" + comId;
		}
		JSONObject results = toJson(get(url, userinfo));
		if (results == null) {
			return new HashMap();
		}
		HashMap map = toMap(results);
		addUpButtons(map, results, "hotComments");
		addUpButtons(map, results, "myComment");
		return map;
	}

	/**
	 * The user's own comment on the app (content and score); source is the editor mode.
	 */
	public HashMap getMyComment(final String userinfo, final String appid,
			final String source) {
		return toMap(toJson(get("http://api.appcenter.example/usapi/mycomment/2?appid="
				+ appid + "&source=" + source + "&platform=2", userinfo)));
	}

	/**
	 * The user's own score of the app, under "score".
	 */
	public HashMap getMyScore(final String userinfo, final String appid) {
		return toMap(toJson(get("http://api.appcenter.example/usapi/myscore/2?appid="
				+ appid + "&platform=2", userinfo)));
	}

	/**
	 * Posts a comment with its score; source marks the app as had or wanted too. The answer holds
	 * result, comment, wantOrOwn and score.
	 */
	public HashMap postComment(final String userinfo, final String appid,
			final String version, final String source, final String score,
			final String content, final String shareTo) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("appid", appid));
		nvps.add(new BasicNameValuePair("version", version));
		nvps.add(new BasicNameValuePair("source", source));
		nvps.add(new BasicNameValuePair("score", score));
		nvps.add(new BasicNameValuePair("content", content));
		nvps.add(new BasicNameValuePair("shareto", shareTo));
		return toMap(toJson(post(nvps,
				"http://api.appcenter.example/api/usercenter/comment", userinfo)));
	}

	/**
	 * "Up" of one comment. The answer holds state (0 on success), comId, upNum and msg.
	 */
	public HashMap getScore(final String userinfo, final String comId) {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("comid", comId));
		return toMap(toJson(post(nvps,
				"http://api.appcenter.example/api/usercenter/upcomment", userinfo)));
	}

	private String get(String url, String userinfo) {
		String responseString;
		if (userinfo != null && !userinfo.equals("")) {
			responseString = HttpClient.get(url, 30000, userinfo, context);
		} else {
			responseString = HttpClient.get(url + "&passport=" + NetUtils.getDeviceId2(context),
					30000, context);
		}
		ApperLog.logInfo("CommentApi " + url + ": " + responseString);
		return responseString;
	}

	private String post(List<NameValuePair> nvps, String url, String userinfo) {
		String responseString;
		if (userinfo != null && !userinfo.equals("")) {
			responseString = HttpClient.post(nvps, url, userinfo, context);
		} else {
			nvps.add(new BasicNameValuePair("uid", NetUtils.getDeviceId2(context)));
			responseString = HttpClient.post(nvps, url, context);
		}
		ApperLog.logInfo("CommentApi " + url + ": " + responseString);
		return responseString;
	}

	private HashMap parseDetail(String responseString) {
		JSONObject detail = toJson(responseString);
		HashMap map = toMap(detail);
		// An unknown id answers {}: the map stays empty, which the page shows as failed.
		if (detail != null && detail.length() > 0) {
			map.put("soft_info", detail.toString());
		}
		return map;
	}

	private static void addUpButtons(HashMap map, JSONObject results, String key) {
		JSONArray array = results.optJSONArray(key);
		Object list = map.get(key);
		if (array == null || !(list instanceof ArrayList)) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject comment = array.optJSONObject(i);
			Object item = ((ArrayList) list).get(i);
			if (comment != null && item instanceof HashMap) {
				((HashMap) item).put("upButton", comment);
			}
		}
	}

	private static JSONObject toJson(String responseString) {
		if (responseString == null || responseString.equals("")) {
			return null;
		}
		try {
			return new JSONObject(responseString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static HashMap toMap(JSONObject object) {
		HashMap map = new HashMap();
		if (object == null) {
			return map;
		}
		Iterator keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			try {
				map.put(key, toValue(object.get(key)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	private static ArrayList toList(JSONArray array) throws JSONException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.length(); i++) {
			list.add(toValue(array.get(i)));
		}
		return list;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value == JSONObject.NULL) {
			return "";
		} else if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		}
		return value.toString();
	}
}
