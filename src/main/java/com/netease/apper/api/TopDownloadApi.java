/*
 * Fetches one page of the public download ranking for a top type and turns each JSON array element
 * into a HashMap for list display. getTopDownloadList does the work: it builds the request from
 * the type, page and page size, parses the reply as a JSON array, and copies each element's fields
 * under the keyTop constants. Along the way it formats versions, times and counts through
 * FormatUtils and prefixes the rank text with the entry's overall position. queryListItems only
 * forwards to it.
 */
package com.netease.apper.api;

import android.content.Context;

import com.netease.util.AppKeys;
import com.netease.util.FormatUtils;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopDownloadApi {

	/**
	 * Passed to every HttpClient.get call this class makes.
	 */
	private Context context;

	public TopDownloadApi(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Each constant is both the JSON field read from a response element and the key that value is
	 * stored under in the row map, so rows carry AppKeys strings as keys.
	 */
	public final static String keyTopId = AppKeys.SOURCE;
	public final static String keyTopPageSize = AppKeys.OPERATION_NAME;
	public final static String keyTopPage = AppKeys.PAGE;

	public final static String keyTopName = AppKeys.ID;
	public final static String keyTopIcon = AppKeys.NAME;
	public final static String keyTopVersion = AppKeys.VERSION;

	public final static String keyTopRank = AppKeys.ICON;
	public final static String keyTopDownloadCount = AppKeys.DOWNLOAD_COUNT;
	public final static String keyTopUpdateTime = AppKeys.UPDATE_TIME;
	public final static String keyTopSize = AppKeys.TAG;
	public final static String keyTopDescription = AppKeys.SIZE;

	public final static String keyTopCategory = AppKeys.TOP_CATEGORY;
	public final static String keyTopPrice = AppKeys.DESCRIPTION;

	/**
	 * One page of the download ranking of topType ("app" or "game").
	 */
	public ArrayList queryListItems(String topType, String page, String pagesize) {
		return getTopDownloadList(topType, page, pagesize);
	}

	@SuppressWarnings("unchecked")
	public ArrayList getTopDownloadList(final String topType, final String page,
			final String pagesize) {
		// Stays empty when there is no response, the body is empty, or it is not a JSON array.
		ArrayList packageInfoList = new ArrayList();

		String responseString = HttpClient.get(
				"http://api.appcenter.example/api/software2/top_download_list/2/"
						+ topType + "/" + page + "/" + pagesize, 30000, context);
		if (responseString != null && !responseString.equals("")) {
			JSONArray results = null;
			try {
				results = new JSONArray(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (results != null) {
				// These values only feed the rank prefix. For page "3" and pagesize "25", element
				// i=4 gets (3-1)*25+4+1 = 55, so its rank text becomes "55." plus the field value.
				// The two values parse in turn: page "2" with pagesize "x" keeps currentPage 2 and
				// falls back to size 25.
				int currentPage = 1;
				int currentPageSize = 25;
				try {
					currentPage = Integer.parseInt(page);
					currentPageSize = Integer.parseInt(pagesize);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				int len = results.length();
				// An element that throws while being read is not added, so the list can be shorter
				// than the array.
				for (int i = 0; i < len; i++) {
					try {
						JSONObject tempObject = results.getJSONObject(i);
						HashMap packageInfo = new HashMap();
						packageInfo.put(
								keyTopName,
								tempObject.isNull(keyTopName) ? "" : tempObject
										.getString(keyTopName));
						packageInfo.put(
								keyTopIcon,
								tempObject.isNull(keyTopIcon) ? "" : tempObject
										.getString(keyTopIcon));

						String vs = tempObject.isNull(keyTopVersion) ? ""
								: FormatUtils.cleanHtml(tempObject
										.getString(keyTopVersion));
						packageInfo.put(keyTopVersion, FormatUtils.trimOrEmpty(vs));

						// prefix the entry with its overall position in the list
						packageInfo
								.put(keyTopRank,
										tempObject.isNull(keyTopRank) ? ""
												: ((currentPage - 1)
														* currentPageSize + i
														+ 1 + "." + tempObject
														.getString(keyTopRank)));
						String us = tempObject.isNull(keyTopUpdateTime) ? ""
								: tempObject.getString(keyTopUpdateTime);
						packageInfo.put(keyTopUpdateTime, FormatUtils.formatRelativeTime(us));
						packageInfo.put(
								keyTopSize,
								tempObject.isNull(keyTopSize) ? ""
										: tempObject.getString(keyTopSize));
						packageInfo.put(
								keyTopDescription,
								tempObject.isNull(keyTopDescription) ? ""
										: tempObject
												.getString(keyTopDescription));

						// The whole raw element is stored here, not a string, so later code can
						// read any field of it.
						packageInfo.put("button", tempObject);

						packageInfo.put(
								keyTopId,
								tempObject.isNull(keyTopId) ? "" : tempObject
										.getString(keyTopId));
						packageInfo
								.put(keyTopPageSize,
										tempObject.isNull(keyTopPageSize) ? ""
												: tempObject
														.getString(keyTopPageSize));
						packageInfo.put(
								keyTopPage,
								tempObject.isNull(keyTopPage) ? "" : tempObject
										.getString(keyTopPage));
						packageInfo
								.put(keyTopPrice,
										FormatUtils
												.cleanHtml(tempObject
														.isNull(keyTopPrice) ? ""
														: tempObject
																.getString(keyTopPrice)));

						// A missing count becomes 0 before formatting. A non-numeric value throws
						// and drops the element.
						int ctemp = tempObject.isNull(keyTopDownloadCount) ? 0
								: tempObject.getInt(keyTopDownloadCount);
						packageInfo
								.put(keyTopDownloadCount, FormatUtils.formatCount(ctemp));

						packageInfoList.add(packageInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// The caller gets an empty list on any failure; no error is reported.
		return packageInfoList;
	}

}
