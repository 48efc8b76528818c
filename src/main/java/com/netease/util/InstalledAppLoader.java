/*
 * Builds row maps describing user-installed apps, skipping system apps and one named package, and
 * merges them with the server's batch update answer. Labels are cached in default
 * SharedPreferences keyed by package name and scaled icons as JPEG files in the picture directory;
 * both are rebuilt when either is missing. loadInstalledApps also fills the static packageNameList
 * that refreshAppList sends to UpdateApi.getBatchUpdate, so a refresh of a non-empty list needs a
 * load to have run first. An app whose server version code is above the installed one is flagged
 * "update", sorted to the front, and queued into the static dbInsertList when no download row
 * holds its soft id. refreshAppList and findNeedUpdateApps are synchronized on the class and each
 * clears the shared lists before refilling them.
 */
package com.netease.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.text.format.Formatter;

import com.netease.apper.APP;
import com.netease.apper.R;
import com.netease.appdetail.UpdateApi;
import com.netease.db.DownloadDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InstalledAppLoader {

	public InstalledAppLoader() {
	}

	/**
	 * Comma-joined package names from the most recent loadInstalledApps, each preceded by a comma,
	 * for example ",a.b,c.d"; stays null until the first load.
	 */
	public static StringBuilder packageNameList = null;
	/**
	 * Maps built by saveAppToDb for update candidates with no download row yet; emptied at the
	 * start of every refresh and update scan.
	 */
	public static final ArrayList dbInsertList = new ArrayList();
	/**
	 * Filled only by findNeedUpdateApps, one map per app the server offers a higher version of.
	 */
	public static final ArrayList updateAppList = new ArrayList();

	/**
	 * Returns Integer.MIN_VALUE for null, empty or unparseable text, so a bad server code never
	 * exceeds an installed version; "0x1A" parses as hex to 26, "25" to 25, while "0X1A" is not
	 * treated as hex and falls back to MIN_VALUE.
	 */
	public static long parseNumber(String num) {
		long number = Integer.MIN_VALUE;
		if (num == null)
			return number;
		if (num.equals(""))
			return number;
		int radix = 10;
		if (num.startsWith("0x")) {
			radix = 16;
			num = num.substring(2);
		}
		try {
			number = Long.parseLong(num, radix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return number;
	}

	public static ArrayList loadInstalledApps(Context context) {
		ApperLog.logInfo("getInitInstalledApps start");
		ArrayList<HashMap> installedApps = new ArrayList<HashMap>();
		try {

			PackageManager pm = context.getPackageManager();
			ArrayList<PackageInfo> packageList = (ArrayList<PackageInfo>) pm
					.getInstalledPackages(0);
			int appCount = packageList.size();
			packageNameList = new StringBuilder();
			PackageInfo info;
			String applicationLabel;
			// The default icon is decoded only for its size; every app icon is scaled to these
			// dimensions before it is cached.
			Bitmap iconBitmap = BitmapUtils.decodeResource(
					context.getResources(), R.drawable.default_icon);
			int mNewIconWidth = iconBitmap.getWidth();
			int mNewIconHeight = iconBitmap.getHeight();
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);

			for (int i = 0; i < appCount; i++) {
				ApplicationInfo appInfo = packageList.get(i).applicationInfo;
				// System apps are left out of the row list and therefore out of the update query.
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					continue;
					}
				HashMap appMap = new HashMap();
				String packageName = appInfo.packageName;
				if (packageName.equals("com.netease.apper")) {
					continue;
				}
				Bitmap scaledIconBitmap = BitmapUtils.loadBitmap(
						DownloadDirs.getPicDir(), packageName + ".jpg");
				// The cache is rebuilt when the label entry is empty or the icon file is missing;
				// both are written together so the next load reads them without asking the package
				// manager.
				if (pref.getString(packageName, "").equals("")
						|| scaledIconBitmap == null) {
					applicationLabel = (String) pm.getApplicationLabel(
							appInfo).toString();
					scaledIconBitmap = BitmapUtils.scaleBitmap(
							BitmapUtils.toBitmap(pm
									.getApplicationIcon(appInfo)),
							mNewIconWidth, mNewIconHeight);
					BitmapUtils.saveBitmap(DownloadDirs.getPicDir(),
							packageName + ".jpg", scaledIconBitmap);
					pref.edit().putString(packageName, applicationLabel)
							.commit();
				} else {
					applicationLabel = pref.getString(packageName, "");
				}

				appMap.put("icon", scaledIconBitmap);
				appMap.put("label", applicationLabel);
				appMap.put("packageName", packageName);
				// Every kept app is appended, so the string grows in step with the rows.
				packageNameList.append(",").append(packageName);

				JSONObject managebutton = new JSONObject();
				try {
					info = pm.getPackageInfo(packageName, 0);

					appMap.put("versionCode", info.versionCode);
					String vn = info.versionName;
					if (vn == null)
						vn = "";
					// Version names are cut to 16 characters before the prefix is added; a
					// 20-character name keeps its first 16.
					if (vn.length() > 16)
						vn = vn.substring(0, 16);
					appMap.put("versionName", "版本：" + vn);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// When the package vanished between listing and lookup, version 1 and "1.0"
					// stand in so the row still has a comparable code.
					appMap.put("versionCode", 1);
					appMap.put("versionName", "版本：" + "1.0");
				}
				// Placeholder server fields; refreshAppList overwrites them once the update answer
				// is merged.
				appMap.put("id", "-1");
				appMap.put("score", "0");
				appMap.put("replycount", "0人推荐");

				String fileSize = Formatter.formatFileSize(context, new File(
						appInfo.sourceDir).length());

				// Drops the last character of the formatted size, so a value such as "2.50 MB"
				// becomes "2.50 M".
				appMap.put("hsize", fileSize.substring(0,
						fileSize.length() - 1));
				appMap.put("abstracts", "");
				appMap.put("name", applicationLabel);
				appMap.put("update", false);
				try {
					managebutton.put("packageName", appMap.get("packageName"));
					managebutton.put("update", appMap.get("update"));
					managebutton.put("id", appMap.get("id"));
					managebutton.put("score", appMap.get("score"));
					managebutton.put("replycount", appMap.get("replycount"));
					managebutton.put("hsize", appMap.get("hsize"));
					managebutton.put("abstracts", appMap.get("abstracts"));
					managebutton.put("name", appMap.get("name"));
					// i is the position in the full package list, skipped apps included, so
					// indexes here can jump and do not match the row's place in installedApps.
					managebutton.put("index", i);
					managebutton.put("btntext", "");
					managebutton.put("installUpdate", false);
				} catch (JSONException e) {
				}
				appMap.put("managebutton", managebutton);
				appMap.put("linearlayout", "0");
				installedApps.add(appMap);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return installedApps;
	}

	/**
	 * Merges server update data into existing rows and returns them with update candidates first.
	 */
	public static synchronized ArrayList refreshAppList(Context context,
			ArrayList installedApps) {
		try {
			// An empty or missing list triggers a fresh load, which also resets packageNameList
			// before the query below.
			if (installedApps == null || installedApps.size() < 1) {
				installedApps = loadInstalledApps(context);
			}

			HashMap getUpdateResults = null;
			// Offline, the result stays null and every row takes the no-answer branch.
			if (NetUtils.isNetworkAvailable(context)) {
				getUpdateResults = UpdateApi.getBatchUpdate(packageNameList
						.toString(), context);
			}

			// Cleared after the query but before the loop, so the lists hold only this pass's
			// candidates.
			clearLists();

			for (int i = 0; i < installedApps.size(); i++) {
				HashMap appMap = (HashMap) installedApps.get(i);
				String packageName = (String) appMap.get("packageName");
				JSONObject managebutton = new JSONObject();
				HashMap<String, String> updatedApp = null;
				if (getUpdateResults != null)
					updatedApp = (HashMap<String, String>) getUpdateResults
							.get(packageName);

				// Layout and update flag are reset per row so a flag left by an earlier refresh
				// does not carry over.
				appMap.put("linearlayout", "0");
				appMap.put("update", false);
				// With a server entry, the row's id, score, reply count, size and name take server
				// values even when no update is offered; server code "12" against installed 10
				// flags an update, "10" does not.
				if (updatedApp != null && updatedApp.size() > 0) {

					long vc = parseNumber(updatedApp
							.get(UpdateApi.versionCodeKey));
					appMap.put("id", updatedApp.get(UpdateApi.nameKey));
					appMap.put("score", updatedApp.get(UpdateApi.romKey));
					appMap.put("replycount",
							updatedApp.get(UpdateApi.updateTimeKey));
					appMap.put("hsize", updatedApp
							.get(UpdateApi.descriptionKey));
					appMap.put("abstracts", "");
					appMap.put("name", updatedApp.get(UpdateApi.downloadKey));
					int versionCode = 0;
					if (appMap.get("versionCode") != null) {
						versionCode = (Integer) appMap.get("versionCode");
					}
					if (vc > versionCode) {

						appMap.put("versionName", "更新大小:");

						String updatesize = "";

						if (updatedApp.get(UpdateApi.descriptionKey) != null)
							updatesize = updatedApp
									.get(UpdateApi.descriptionKey);
						// For an update the size field shows the update size from the description
						// entry, or "" when that entry is absent.
						appMap.put("hsize", updatesize);
						appMap.put("update", true);
						saveAppToDb(context, updatedApp);

					}

				}
				else if (getUpdateResults == null
						|| getUpdateResults.size() == 0) {
					appMap.put("id", "-1");
					appMap.put("score", "-1");
					appMap.put("replycount", "no_reply_count");
					appMap.put("abstracts", "");
					appMap.put("name", "");
					appMap.put("linearlayout", "2");
				} else {
					appMap.put("id", "-1");
					appMap.put("score", "-1");
					appMap.put("replycount", "no_reply_count");
					if (NetUtils.isNetworkAvailable(context)) {
						appMap.put("abstracts", context
								.getString(R.string.installed_manage_tip));

					} else {
						appMap.put("abstracts", "");
					}
					appMap.put("name", "");
					appMap.put("linearlayout", "2");
				}

				try {
					managebutton.put("packageName", appMap.get("packageName"));
					managebutton.put("update", appMap.get("update"));
					managebutton.put("id", appMap.get("id"));
					managebutton.put("score", appMap.get("score"));
					managebutton.put("replycount", appMap.get("replycount"));
					managebutton.put("hsize", appMap.get("hsize"));
					managebutton.put("abstracts", appMap.get("abstracts"));
					managebutton.put("name", appMap.get("name"));
					// Here index is the row's position in installedApps, unlike at load time.
					managebutton.put("index", i);
					managebutton.put("btntext", "更新");
					// installUpdate mirrors the update flag, so only rows offered an update start
					// with an active update button.
					managebutton.put("installUpdate", appMap.get("update"));
				} catch (JSONException e) {
				}
				appMap.put("managebutton", managebutton);

			}

			// Collections.sort is stable, so update rows move first while the rest keep their
			// prior order.
			Collections.sort(installedApps, new UpdateFirstComparator());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return installedApps;
	}

	/**
	 * Builds one row for a single package, querying the server with just that name; returns null
	 * for system apps, the excluded package, or an unknown package, whose null ApplicationInfo
	 * throws before the map is made.
	 */
	public static HashMap buildAppInfo(Context context, String packageName) {
		HashMap appMap = null;
		try {

			PackageInfo info = null;
			int mNewIconWidth, mNewIconHeight;

			Bitmap iconBitmap = BitmapUtils.decodeResource(
					context.getResources(), R.drawable.default_icon);

			mNewIconWidth = iconBitmap.getWidth();
			mNewIconHeight = iconBitmap.getHeight();

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = null;
			try {
				appInfo = pm.getApplicationInfo(packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// appMap is still null here, so these early returns hand back null rather than an
			// empty row.
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
				return appMap;
			}

			if (packageName.equals("com.netease.apper")) {
				return appMap;
			}

			appMap = new HashMap();
			String applicationLabel;
			HashMap getUpdateResults = null;
			if (NetUtils.isNetworkAvailable(context))
				getUpdateResults = UpdateApi
						.getBatchUpdate(packageName, context);
			HashMap updatedApp = null;
			if (getUpdateResults != null)
				updatedApp = (HashMap) getUpdateResults
						.get(packageName);
			Bitmap scaledIconBitmap = BitmapUtils.loadBitmap(
					DownloadDirs.getPicDir(), packageName + ".jpg");
			boolean update = false;
			if (pref.getString(packageName, "").equals("")
					|| scaledIconBitmap == null) {
				applicationLabel = pm.getApplicationLabel(appInfo).toString();

				scaledIconBitmap = BitmapUtils.scaleBitmap(
						BitmapUtils.toBitmap(pm.getApplicationIcon(appInfo)),
						mNewIconWidth, mNewIconHeight);

				BitmapUtils.saveBitmap(DownloadDirs.getPicDir(), packageName
						+ ".jpg", scaledIconBitmap);

				pref.edit().putString(packageName, applicationLabel).commit();

			} else {
				applicationLabel = pref.getString(packageName, "");
			}

			// the installed version, replaced below by the server's version when an update entry exists
			long versionCode;
			String versionName;
			try {
				info = pm.getPackageInfo(packageName, 0);

				versionCode = info.versionCode;
				String vn = info.versionName;
				if (vn == null)
					vn = "";
				if (vn.length() > 16)
					vn = vn.substring(0, 16);
				versionName = "版本：" + vn;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				versionCode = 1;
				versionName = "版本：" + "1.0";
			}

			String fileSize = Formatter.formatFileSize(context, new File(
					appInfo.sourceDir).length());
			String hsize = fileSize.substring(0, fileSize.length() - 1);
			String btnText = "";
			String abstracts;
			String id;
			String score;
			String replycount;
			String linearlayout;
			if (updatedApp != null && updatedApp.size() > 0) {

				// From here versionCode holds the server's parsed code, which is compared with the
				// installed code from info.
				versionCode = parseNumber((String) updatedApp
						.get(UpdateApi.versionCodeKey));
				id = updatedApp.get(UpdateApi.nameKey) == null ? "" : updatedApp.get(UpdateApi.nameKey).toString();
				score = updatedApp.get(UpdateApi.romKey) == null ? "" : updatedApp.get(UpdateApi.romKey).toString();
				replycount = updatedApp.get(UpdateApi.updateTimeKey) == null ? "" : updatedApp.get(UpdateApi.updateTimeKey).toString();
				hsize = updatedApp
						.get(UpdateApi.descriptionKey) == null ? "" : updatedApp.get(UpdateApi.descriptionKey).toString();
				// With a server entry, the server's download-key value replaces the cached label
				// and is stored as both "label" and "name".
				applicationLabel = updatedApp
						.get(UpdateApi.downloadKey) == null ? "" : updatedApp.get(UpdateApi.downloadKey).toString();

				// An update sets the button text and queues the entry for the database; an equal
				// or lower server code leaves the button blank.
				if (versionCode > info.versionCode) {
					versionName = "更新大小:";
					update = true;
					btnText = "更新";
					saveAppToDb(context, updatedApp);
				} else {
					btnText = "";
					update = false;
				}
				abstracts = "";
				linearlayout = "0";

			} else if (getUpdateResults == null
					|| getUpdateResults.size() == 0) {
				linearlayout = "2";
				replycount = "no_reply_count";
				score = "-1";
				id = "-1";
				abstracts = "";
			} else {
				if (NetUtils.isNetworkAvailable(context)) {
					abstracts = context
							.getString(R.string.installed_manage_tip);

				} else {
					abstracts = "";
				}
				linearlayout = "2";
				replycount = "no_reply_count";
				score = "-1";
				id = "-1";
			}

			appMap.put("icon", scaledIconBitmap);
			appMap.put("label", applicationLabel);
			appMap.put("packageName", packageName);
			// The stored versionCode is the installed one, falling back to 1, never the server's
			// code.
			appMap.put("versionCode", info != null ? info.versionCode : 1);
			appMap.put("versionName", versionName);
			appMap.put("id", id);
			appMap.put("score", score);
			appMap.put("replycount", replycount);
			appMap.put("hsize", hsize);
			appMap.put("abstracts", abstracts);
			appMap.put("name", applicationLabel);
			appMap.put("linearlayout", linearlayout);
			appMap.put("update", update);
			JSONObject managebutton = new JSONObject();
			try {
				managebutton.put("packageName", packageName);
				managebutton.put("update", update);
				managebutton.put("id", id);
				managebutton.put("score", score);
				managebutton.put("replycount", replycount);
				managebutton.put("hsize", hsize);
				managebutton.put("abstracts", abstracts);
				managebutton.put("name", applicationLabel);
				managebutton.put("btntext", btnText);
				// Unlike refreshAppList, installUpdate starts false even for an update row.
				managebutton.put("installUpdate", false);
			} catch (JSONException e) {
			}
			appMap.put("managebutton", managebutton);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appMap;
	}

	public static void clearLists() {
		dbInsertList.clear();
		updateAppList.clear();
	}

	/**
	 * Queues an update entry only when the application context is APP, the entry has a soft id,
	 * and DownloadDao finds no row for it; the eight fields are copied under the same keys.
	 */
	private static void saveAppToDb(Context context, HashMap updatedApp) {
		if (context.getApplicationContext() instanceof APP) {
			APP apper = (APP) context.getApplicationContext();
			if (updatedApp != null && updatedApp.get(AppKeys.KEY_ID) != null) {
				String softId = String
						.valueOf(updatedApp.get(AppKeys.KEY_ID));
				HashMap thisApp = DownloadDao.getBySoftId(
						apper.getDatabase(), softId, apper);

				// The check reads the database, not dbInsertList, so the same soft id met twice in
				// one pass is queued twice.
				if (thisApp == null) {
					HashMap infoMap = new HashMap();
					infoMap.put(AppKeys.KEY_ID, softId);
					infoMap.put(AppKeys.KEY_NAME, updatedApp
							.get(AppKeys.KEY_NAME));
					infoMap.put(AppKeys.KEY_INDEX, updatedApp
							.get(AppKeys.KEY_INDEX));
					infoMap.put(AppKeys.KEY_SC, updatedApp
							.get(AppKeys.KEY_SC));
					infoMap.put(AppKeys.KEY_SI, updatedApp
							.get(AppKeys.KEY_SI));
					infoMap.put(AppKeys.KEY_VC, updatedApp
							.get(AppKeys.KEY_VC));
					infoMap.put(AppKeys.KEY_HS, updatedApp
							.get(AppKeys.KEY_HS));
					infoMap.put(AppKeys.KEY_DU,
							updatedApp.get(AppKeys.KEY_DU));
					dbInsertList.add(infoMap);

				}
			}
		}
	}
	
	/**
	 * True only when the package is installed and its version code is strictly lower; installed 5
	 * against 6 gives true, 6 against 6 or a missing package gives false.
	 */
	public static boolean isInstalledOlderThan(Context context,
			String packageName, int versionCode) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		boolean result = false;
		try {
			info = pm.getPackageInfo(packageName, 0);
			if (info != null) {
				// 版本比较
				if (info.versionCode < versionCode) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}	

	/**
	 * A lighter scan than loadInstalledApps: it reads only package names and version codes, builds
	 * its own local name list, and leaves icons, labels and the static packageNameList untouched.
	 */
	public static synchronized void findNeedUpdateApps(Context context) {
		try {
			ApperLog.logInfo("getNeedUpdateApps start");
			ArrayList<HashMap> installedApps = new ArrayList<HashMap>();
			PackageManager pm = context.getPackageManager();
			ArrayList<PackageInfo> packageList = (ArrayList<PackageInfo>) pm
					.getInstalledPackages(0);
			int appCount = packageList.size();
			PackageInfo info;
			StringBuilder packageNameList = new StringBuilder();
			for (int i = 0; i < appCount; i++) {
				ApplicationInfo appInfo = packageList.get(i).applicationInfo;
				if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
					continue;
				}
				HashMap appMap = new HashMap();
				String packageName = appInfo.packageName;
				if (packageName.equals("com.netease.apper")) {
					continue;
				}
				packageNameList.append(",").append(packageName);
				appMap.put("packageName", packageName);
				try {
					info = pm.getPackageInfo(packageName, 0);
					appMap.put("versionCode", info.versionCode);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					appMap.put("versionCode", 1);
				}
				installedApps.add(appMap);
			}
			HashMap updateInfo;
			HashMap getUpdateResults = null;
			if (NetUtils.isNetworkAvailable(context)) {
				getUpdateResults = UpdateApi.getBatchUpdate(packageNameList
						.toString(), context);
			}

			// Both lists are cleared after the query, so an offline call leaves them empty.
			updateAppList.clear();
			dbInsertList.clear();
			for (int i = 0; i < installedApps.size(); i++) {

				HashMap appMap = (HashMap) installedApps.get(i);
				String packageName = (String) appMap.get("packageName");

				HashMap updatedApp = null;
				if (getUpdateResults != null)
					updatedApp = (HashMap) getUpdateResults.get(packageName);

				if (updatedApp != null && updatedApp.size() > 0) {
					long vc = parseNumber((String) updatedApp
							.get(UpdateApi.versionCodeKey));
					int versionCode = 0;
					if (appMap.get("versionCode") != null) {
						versionCode = (Integer) appMap.get("versionCode");
					}
					// Same rule as refreshAppList: unparseable server codes become
					// Integer.MIN_VALUE and never count as newer.
					if (vc > versionCode) {
						updateInfo = new HashMap<String, Object>();
						// Entries are recorded only when the application context is APP, matching
						// saveAppToDb's own check.
						if (context.getApplicationContext() instanceof APP) {
							updateInfo.put("package", appMap
									.get("packageName"));
							// The parsed server code is stored as a Long, not as the server's
							// text.
							updateInfo.put("versioncode", vc);
							updateInfo.put("softid", updatedApp
									.get(UpdateApi.nameKey));
							updateInfo.put("size", updatedApp
									.get(UpdateApi.descriptionKey));

							updateAppList.add(updateInfo);
							saveAppToDb(context, updatedApp);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Any package the package manager can resolve counts, system apps included, unlike the row
	 * builders.
	 */
	public static boolean isInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		boolean result = false;
		try {
			info = pm.getPackageInfo(packageName, 0);
			if (info != null) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}
	
	public static int getVersionCode(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo info = null;
		// -1 marks a package that is not installed, since real version codes are not negative.
		int result = -1;
		try {
			info = pm.getPackageInfo(packageName, 0);
			if (info != null) {
				result = info.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;		
	}
}
