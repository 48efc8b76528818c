/*
 * Fetches software category and app-list data over HTTP and turns the JSON arrays into Android
 * structures. getCategories and getValues forward straight to fetchAppsByCategory and
 * fetchAppList. Both fetchers read the body through HttpClient.getString with the context given at
 * construction, parse it as a JSONArray and map each element's fields, putting an empty string
 * wherever the JSON value is null. Parse failures are caught and printed, so callers get an empty
 * list or a null result instead of an exception.
 */
package com.netease.apper.api;

import android.content.ContentValues;
import android.content.Context;

import com.netease.util.AppKeys;
import com.netease.util.FormatUtils;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftwareApi {

	public static final String KEY_ID = AppKeys.ID;
	public static final String KEY_ICON = AppKeys.ICON;
	public static final String KEY_NAME = AppKeys.NAME;

	public static final String KEY_SUMMARY = AppKeys.SUMMARY;

	/**
	 * The KEY_PACKAGE_* constants reuse the same AppKeys values as KEY_ID, KEY_ICON and KEY_NAME,
	 * so both sets address the same JSON and ContentValues keys.
	 */
	public static final String KEY_PACKAGE_ID = AppKeys.ID;
	public static final String KEY_PACKAGE_ICON = AppKeys.ICON;
	public static final String KEY_PACKAGE_NAME = AppKeys.NAME;
	public static final String KEY_RATING = AppKeys.RATING;
	public static final String KEY_SIZE = AppKeys.SIZE;
	public static final String KEY_DOWNLOADS = AppKeys.DOWNLOADS;
	public static final String KEY_VERSION = AppKeys.VERSION;
	public static final String KEY_DESCRIPTION = AppKeys.DESCRIPTION;

	/**
	 * rest api 所需要的上下文
	 */
	private Context context;

	/**
	 * Software Api初始化
	 * 
	 * @param context
	 */
	public SoftwareApi(Context context) {
		this.context = context;
	}

	/**
	 * Categories of one kind ("app" or "game").
	 */
	public ArrayList getCategories(String type) {
		// The type argument goes into the request URL as the category id.
		return fetchAppsByCategory(type);
	}

	/**
	 * One page of a category's "hottest" or "latest" list.
	 */
	public ContentValues[] getValues(String fetchFrom, String category,
			String page, String count) {
		// page is forwarded unchanged as the offset segment of the list URL.
		return fetchAppList(fetchFrom, category, page, count);
	}

	/**
	 * 获取软件类别的列表
	 * 
	 * @param category_id
	 * @return 列表
	 */
	public ArrayList fetchAppsByCategory(String category_id) {
		ArrayList categorys = new ArrayList();
		final String url = "http://m.store.example/api/software2/category/2/list_2_"
				+ category_id + ".json";
		String responseBody = HttpClient.getString(url, 30000, context);

		// 如果返回结果为空,则直接返回空的 categorys 列表
		if (null == responseBody || responseBody.equals(""))
			return categorys;

		// 对于 http responseBody 解析到 packages JSONArray 中去
		JSONArray packages = null;
		// A body that is not a JSON array is only logged; packages stays null and the empty list
		// is returned below.
		try {
			packages = new JSONArray(responseBody);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 如果 packages JSONArray 变量为空,则直接返回空的 categorys 列表
		if (packages == null)
			return categorys;

		int len = packages.length();
		for (int i = 0; i < len; i++) {
			// Each element is parsed on its own; an element that throws JSONException, such as one
			// without an "l" array, is left out while the others are kept.
			try {
				// 对于每一条软件包,拿出来
				JSONObject jsonObj = packages.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(KEY_ID, jsonObj.isNull(KEY_ID) ? ""
						: jsonObj.getString(KEY_ID));
				map.put(KEY_ICON, jsonObj.isNull(KEY_ICON) ? ""
						: jsonObj.getString(KEY_ICON));
				map.put(KEY_NAME, jsonObj.isNull(KEY_NAME) ? ""
						: jsonObj.getString(KEY_NAME));
				JSONArray children = jsonObj.getJSONArray("l");
				// Joins the names of the "l" children with commas, a null name adding an empty
				// slot; children named A and B build "A,B," and the trailing comma is cut to give
				// "A,B". With no children the value stays "".
				String children_names = "";
				for (int cn = 0; cn < children.length(); cn++) {
					JSONObject child_object = children.getJSONObject(cn);
					children_names = children_names
							+ (child_object.isNull(KEY_NAME) ? ""
									: child_object.getString(KEY_NAME)) + ",";
				}
				if (children_names.endsWith(","))
					children_names = children_names.substring(0,
							children_names.length() - 1);
				map.put("app_names", children_names);
				// Each map holds id, icon, name and "app_names", all as strings.
				categorys.add(map);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return categorys;
	}

	/**
	 * 按 hottest / latest 获取某类别的应用列表
	 */
	public ContentValues[] fetchAppList(String fetchFrom, String category,
			String offset, String count) {
		String url = "";
		// Only "hottest" and "latest" choose a URL; category, offset and count are inserted as
		// path segments in that order.
		if (fetchFrom.equals("hottest"))
			url = "http://m.store.example/api/software2/hotlist/2/" + category + "/"
					+ offset + "/" + count;
		else if (fetchFrom.equals("latest"))
			url = "http://m.store.example/api/software2/latestlist/2/" + category
					+ "/" + offset + "/" + count;

		String responseBody = HttpClient.getString(url, 30000, context);

		// 如果返回结果为空,则直接返回 null
		if (null == responseBody || responseBody.equals(""))
			return null;

		// 对于 http responseBody 解析到 packages JSONArray 中去
		JSONArray packages = null;
		try {
			packages = new JSONArray(responseBody);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 如果 packages JSONArray 变量为空,则直接返回 null
		if (packages == null)
			return null;

		// 构造一个拿来装返回应用的数组
		int len = packages.length();
		// An empty JSON array is also returned as null, so callers never receive a zero-length
		// array.
		if (len == 0)
			return null;
		// The array is sized to the JSON length before parsing; an element whose parsing throws
		// leaves its slot null, so callers must check each entry.
		ContentValues[] returnList = new ContentValues[len];

		for (int i = 0; i < len; i++) {

			try {
				// 对于每一条软件包
				JSONObject jsonObj = packages.getJSONObject(i);
				ContentValues cv = new ContentValues();

				cv.put(KEY_PACKAGE_ID, jsonObj.isNull(KEY_PACKAGE_ID) ? ""
						: jsonObj.getString(KEY_PACKAGE_ID));
				cv.put(KEY_PACKAGE_ICON, jsonObj.isNull(KEY_PACKAGE_ICON) ? ""
						: jsonObj.getString(KEY_PACKAGE_ICON));
				cv.put(KEY_PACKAGE_NAME, jsonObj.isNull(KEY_PACKAGE_NAME) ? ""
						: jsonObj.getString(KEY_PACKAGE_NAME));
				// size goes through capBadgeCount99 and description through capBadgeCount999
				// before storing, with a null field turned into "" first.
				cv.put(KEY_SIZE,
						FormatUtils.capBadgeCount99(jsonObj.isNull(KEY_SIZE) ? ""
								: jsonObj.getString(KEY_SIZE)));
				cv.put(KEY_VERSION, jsonObj.isNull(KEY_VERSION) ? ""
						: jsonObj.getString(KEY_VERSION));
				// "button" holds the element's whole JSON text, so every field of the entry,
				// including ones not copied here, stays available to the caller.
				String button = jsonObj.toString();
				cv.put("button", button);

				String description = FormatUtils
						.capBadgeCount999(jsonObj.isNull(KEY_DESCRIPTION) ? ""
								: jsonObj.getString(KEY_DESCRIPTION));
				cv.put(KEY_DESCRIPTION, description);

				// A missing or null rating counts as 0, and the value stored is scoreToStars of
				// that number.
				int rating = jsonObj.isNull(KEY_RATING) ? 0 : jsonObj
						.getInt(KEY_RATING);
				cv.put(KEY_RATING, FormatUtils.scoreToStars(rating));
				// Each row also records the category it was requested for.
				cv.put("category", category);
				returnList[i] = cv;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return returnList;

	}
}
