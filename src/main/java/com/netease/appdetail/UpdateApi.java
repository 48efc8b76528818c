/*
 * Supports update checks. Thin wrappers delegate installed-app queries to InstalledAppLoader.
 * getBatchUpdate posts the given schemes with the device's Android release and screen resolution,
 * then turns each returned JSON object into a map keyed by package name. getSelfUpdate fetches an
 * update descriptor over GET and returns it parsed as a JSONObject.
 */
package com.netease.appdetail;

import android.content.Context;
import android.os.Build;

import com.netease.util.ApperLog;
import com.netease.util.AppKeys;
import com.netease.util.FormatUtils;
import com.netease.util.HttpUtils;
import com.netease.util.InstalledAppLoader;
import com.netease.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateApi {
	
	/**
	 * These constants re-export AppKeys names, so code using this class reads and writes the same
	 * map keys as the loaders.
	 */
	public static final String packageKey = AppKeys.PACKAGE;
	public static final String versionCodeKey = AppKeys.VERSION_CODE;
	public static final String versionNameKey  = AppKeys.VERSION_NAME;
	
	public static final String nameKey = AppKeys.NAME;
	public static final String iconKey  = AppKeys.ICON;
	public static final String sizeKey  = AppKeys.SIZE;
	public static final String downloadKey  = AppKeys.DOWNLOAD;
	public static final String romKey  = AppKeys.ROM;
	public static final String updateTimeKey  = AppKeys.UPDATE_TIME;
	public static final String urlKey  = AppKeys.URL;
	public static final String descriptionKey  = AppKeys.DESCRIPTION;

	public static ArrayList getAppList(Context context) {
		return InstalledAppLoader.loadInstalledApps(context);
	}
	
	public static ArrayList getAppListByIds(Context context, ArrayList softwares) {
		return InstalledAppLoader.refreshAppList(context, softwares);
	}
	
	public static HashMap getAppMap(Context context, String packageName){
		return InstalledAppLoader.buildAppInfo(context, packageName);
	}
	
	/**
	 * Parameters are built before the call and parsing follows it; only per-item JSON failures are
	 * caught inside, so a null or unparsable reply yields an empty map.
	 */
	public static HashMap  getBatchUpdate(String scheme, Context context) {

		HashMap appMap = new HashMap();
		String rom = Build.VERSION.RELEASE;
		// split takes a regex, hence the escaped dot. A release like "4.0.3" gives three parts and
		// becomes "4.0"; a one-part release like "5" stays as it is.
		String[] sps = rom.split("\\.");
		if(sps.length > 1){
			rom = sps[0] + "." + sps[1];
		}
		ApperLog.logInfo("rom is" + rom);
		
		String resolution = "";
		// Screen types 1, 2 and 3 map to the three sizes below; any other type leaves resolution
		// empty, and it is still sent.
		switch (NetUtils.getScreenType(context)) {
		case 1:
			resolution = "240x320";
			break;
		case 2:
			resolution = "320x480";
			break;
		case 3:
			resolution = "480x800";
			break;
		default:
			break;
		}
		ApperLog.logInfo("resolution is" + resolution);
		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("schemes", scheme));
		nameValuePairs.add(new BasicNameValuePair("rom", rom));
		nameValuePairs.add(new BasicNameValuePair("resolution", resolution));
		ApperLog.logInfo("getBachUpdate " + "schemes " + scheme);
		String json = HttpUtils.post(nameValuePairs, "https://m.store.example/api/software2/getlistbyschemesrom/2", context);
		ApperLog.logInfo("getBachUpdate " + json);
		JSONArray array = FormatUtils.parseJsonArray(json);
		// parseJsonArray returning null skips the loop, so the method returns an empty map.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// The try sits inside the loop, so a malformed element is skipped after its stack
				// trace prints and later elements are still read.
				try {
					HashMap info = new HashMap();
					JSONObject item = array.getJSONObject(i);
					// A missing or JSON-null field is stored as an empty string, so these keys
					// never hold null.
					info.put(nameKey, item
							.isNull(nameKey) ? ""
							: item.getString(nameKey));
					info.put(iconKey, item.isNull(iconKey) ? ""
							: item.getString(iconKey));
					String sizeStr = item.isNull(sizeKey) ? "" : FormatUtils.cleanHtml(item
							.getString(sizeKey));
					// the byte count: "update all" downloads with it (MultiDownloadThread)
					info.put(sizeKey, sizeStr);
					info.put(downloadKey, item.isNull(downloadKey) ? ""
							: item.getString(downloadKey));
					String updateTime = item.isNull(updateTimeKey) ? ""
							: item.getString(updateTimeKey);
					info.put(updateTimeKey, FormatUtils.capBadgeCount99(updateTime));
					info.put(urlKey, item.isNull(urlKey) ? "" : item.getString(urlKey));
					info.put(descriptionKey, item.isNull(descriptionKey) ? ""
							: item.getString(descriptionKey));
					// Keeps the whole raw JSONObject for the element under "button".
					info.put("button", item);
					info.put(packageKey, item.isNull(packageKey) ? ""
							: item.getString(packageKey));
					info.put(versionCodeKey, item
							.isNull(versionCodeKey) ? ""
							: item.getString(versionCodeKey));
					info.put(versionNameKey, item
							.isNull(versionNameKey) ? ""
							: item.getString(versionNameKey));
					info.put(AppKeys.EXTRA, item.isNull(AppKeys.EXTRA) ? ""
							: item.getString(AppKeys.EXTRA));
					// The rom field is read as an int, defaulting to 0 when null, and stored as
					// FormatUtils.scoreToStars of that value.
					int score = item.isNull(romKey) ? 0
							: item.getInt(romKey);
					info.put(romKey, FormatUtils.scoreToStars(score));
					// Keyed by package name: a later element with the same package replaces an
					// earlier one, and elements without a package share the empty-string key.
					appMap.put(info.get(packageKey), info);
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		return appMap;
	}

	
	public static void clearAppList(Context context) {
		 InstalledAppLoader.findNeedUpdateApps(context);
	}
	
	public static int getAppCount(Context context, String packageName) {
		
		return InstalledAppLoader.getVersionCode(context, packageName);
	}
	
	public static JSONObject getSelfUpdate(Context context) {
		String json = HttpUtils
				.get("https://m.store.example/api/update/android.json", 30000, context);
		JSONObject jsonObject = FormatUtils.parseJsonObject(json);

		return jsonObject;
	}
}
