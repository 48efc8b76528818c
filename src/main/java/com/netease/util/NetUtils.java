/*
 * Static helpers used across the app, mostly about the network: finding the active connection
 * type, choosing an HTTP proxy for mobile APNs and applying it to an HttpClient, and deciding
 * whether a download starts at once, starts paused, or first asks the user. It also covers screen
 * metrics, size formatting, icon URL building, service checks, and view and toast helpers. Each
 * method reads system services or default shared preferences when called; the only stored field is
 * the APN content URI.
 */
package com.netease.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.apper.DownloadDialogActivity;
import com.netease.apper.R;
import com.netease.service.DownloadService;
import com.netease.service.FlashPushService;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetUtils {
	/**
	 * Queried by getProxyHost to read the preferred APN's user name.
	 */
	public static Uri apnUri = Uri
	.parse("content://telephony/carriers/preferapn");
	/**
	 * 得到屏幕宽度
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.widthPixels;
	}
	
	/**
	 * 
	 * @param size 文件大小(Byte)
	 * @return size(k or m)
	 */
	public static String formatSize(long size) {
		// Below 1 MiB the result is whole kilobytes from integer division, e.g. 1500 gives "1K".
		// From 1 MiB up it is megabytes with at most two decimals, e.g. 1572864 gives "1.5M".
		if (size < 1024 * 1024)
			return (size / 1024) + "K";
		else {
			float msize = ((float) size / (1024 * 1024));
			DecimalFormat df = new DecimalFormat("####.##");
			String str = df.format(msize);
			return str + "M";
		}
	}

	/**
	 * 随机替换图片服务器后得到图标的url
	 * 
	 * @param oldUrl
	 * @return
	 */
	public static String resolveIconUrl(Context context, String oldUrl,
			int width, int height) {
		// Picks 1, 2 or 3; Math.random() is below 1, so the cast never yields 4.
		int serverNumber = (int) (Math.random() * 3 + 1);
		String result;
		if (oldUrl != null) {
			// Only the three listed image hosts are swapped for a randomly numbered one; any other
			// URL passes through unchanged before buildIconUrl wraps it.
			if (oldUrl.contains("img4.cache.example")) {
				result = oldUrl.replace("img4.cache.example", "img"
						+ serverNumber + ".cache.example");
			} else if (oldUrl.contains("img5.cache.example")) {
				result = oldUrl.replace("img5.cache.example", "img"
						+ serverNumber + ".cache.example");
			} else if (oldUrl.contains("img6.cache.example")) {
				result = oldUrl.replace("img6.cache.example", "img"
						+ serverNumber + ".cache.example");
			} else {
				result = oldUrl;
			}
		} else {
			// A null URL is returned as is, because buildIconUrl calls contains on it.
			return oldUrl;
		}
		String url = buildIconUrl(context, result, width, height);
		ApperLog.logInfo("getIconUrl:" + url);
		return url;
	}

	/**
	 * 查询能处理分享Intent的Activity
	 * 
	 * @param mimeType
	 */
	public static List queryShareActivities(Context ctx, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType(mimeType);

		PackageManager pm = ctx.getPackageManager();
		List resInfo = pm.queryIntentActivities(intent, 0);
		return resInfo;
	}

	/**
	 * 获取当前的小时和分
	 * 
	 * @return
	 */
	public static Map getCurrentHourMinute() {
		// Formats the current local time as HH:mm and splits it, so the map holds an Integer hour
		// from 0 to 23 and minute from 0 to 59.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String time = sdf.format(new Date()).toString();
		String hourminute[] = time.split(":");
		Map map = new HashMap();
		map.put("hour", new Integer(hourminute[0]));
		map.put("minute", new Integer(hourminute[1]));
		return map;

	}

	public static void showToast(Context context, Object message) {
		Toast.makeText(context, message + "", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @param context
	 * @param softId
	 * @param softInfo
	 *            为softInfo的字符串形式
	 */
	public static void startDownload(Context context, String softId,
			Object softInfo) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Defaults to true, so off Wi-Fi the user's saved choice or a dialog decides, unless this
		// setting was turned off.
		boolean startPaused = prefs.getBoolean("without_wifi", true);
		int operation = prefs.getInt("operation", -1);
		// Starts at once on Wi-Fi, when the saved operation is 1, or when without_wifi is off.
		// Operation 2 starts the service paused. Any other value, including the default -1, opens
		// the dialog activity with the id and the info string.
		if (getNetworkType(context) == ConnectivityManager.TYPE_WIFI
				|| operation == 1 || !startPaused) {
			// 自动下载
			startDownloadService(context, softId, softInfo, false, "");
		} else {
			if (operation == 2) {
				// 加入下载但暂停
				startDownloadService(context, softId, softInfo, true, "");
			} else {
				Intent intent = new Intent(context, DownloadDialogActivity.class);
				intent.putExtra("app_id", softId);
				if (softInfo != null) {
					ArrayList infoList = new ArrayList();
					infoList.add(softInfo.toString());
					intent.putExtra("app_info", infoList);
				}
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Passes the info as a string, along with thread type 1, the id, the push flag and the paused
	 * flag, as extras to DownloadService.
	 */
	public static void startDownloadService(Context context, String softId,
			Object softInfo, boolean startPaused, String pushFlag) {
		Intent intent = new Intent(context, DownloadService.class);
		if (softInfo != null) {
			intent.putExtra("soft_info", softInfo.toString());
		}
		intent.putExtra("thread_type", 1);
		intent.putExtra("soft_id", softId);
		intent.putExtra("push_flag", pushFlag);
		intent.putExtra("start_paused", startPaused);
		context.startService(intent);
	}

	/**
	 * Children are released before removeAllViews so that the loop still sees them; each
	 * background's callback is cleared at every level.
	 */
	public static void releaseView(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				releaseView(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public static void scrollIfNearEnd(ListView sv, int limit) {
		int last = sv.getLastVisiblePosition();
		// When the last visible position is less than limit + 2, the list moves down one item;
		// e.g. limit 10 with last visible 11 selects first + 1.
		if (last - limit < 2) {
			int firstPosition = sv.getFirstVisiblePosition();
			sv.setSelection(firstPosition + 1);
		}

	}

	/**
	 * Sets process-wide JVM properties rather than anything on a particular client.
	 */
	public static void setSystemProxy(String host, String port) {
		Properties prop = System.getProperties();
		prop.setProperty("http.proxyHost", host);
		prop.setProperty("http.proxyPort", port);

	}

	/**
	 * Sets the client's default proxy from getProxyHost on port 80, or removes it when no host
	 * applies; a null client is ignored.
	 */
	public static void applyProxy(DefaultHttpClient client, Context ctx) {
		if (client != null) {
			String host = getProxyHost(ctx);
			if (host != null) {
				HttpHost proxy = new HttpHost(host, 80, "http");
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						proxy);
			} else {
				client.getParams().removeParameter(
						ConnRoutePNames.DEFAULT_PROXY);
			}
		}
	}
	
	/**
	 * 得到屏幕高度
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
	
	public static String buildIconUrl(Context context,String oldUrl, int width,
			int height) {
		StringBuffer sb = new StringBuffer("http://s.cimg.example/i/");
		if (oldUrl.contains("http://")) {
			oldUrl = oldUrl.replace("http://", "");
		}
		sb.append(oldUrl);
		sb.append(".").append(width).append("x").append(height);
		if (!isWifi(context))
			sb.append(".50");
		sb.append(".auto.jpg");
		return sb.toString();
	}
	
	/**
	 * 通过类名判断Service是否在运行
	 */
	public static boolean isServiceRunning(Context ctx, String serviceClassName) {
		// Requests every running service and compares full class names, logging each name it
		// checks.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(Integer.MAX_VALUE);
		int size = serviceList.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				ApperLog.logInfo(serviceList.get(i).service.getClassName());
				if (serviceList.get(i).service.getClassName().equals(
						serviceClassName)) {
					isRunning = true;
					break;
				}
			}
			ApperLog.logInfo(serviceClassName + " is running?==" + isRunning);
		}
		return isRunning;
	}


	/**
	 * 3->480x800,480x854,480x737 2->320x480 1->240x320 其他->0
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenType(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Only exact pixel sizes match, so a 480x800 screen returns 3 but the same screen reported
		// as 800x480 returns 0.
		if (screenWidth == 480 && screenHeight == 800) {
			return 3;
		} else if (screenWidth == 480 && screenHeight == 854) {
			return 3;
		} else if (screenWidth == 480 && screenHeight == 737) {
			return 3;
		} else if (screenWidth == 320 && screenHeight == 480) {
			return 2;
		} else if (screenWidth == 240 && screenHeight == 320) {
			return 1;
		} else {
			return 0;
		}

	}

	

	/**
	 * 根据图标地址和尺寸得到图标的url
	 * 
	 * @param context
	 * @param oldUrl
	 *            图标地址
	 * @param width
	 *            图标宽度
	 * @param height
	 *            图标高度
	 * @return
	 */
	public static String getIconUrl(Context context, String oldUrl, int width,
			int height) {
		return buildIconUrl(context, oldUrl, width, height);

	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as unavailable.
		if (connectivity.getActiveNetworkInfo() != null) {
			return connectivity.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a ConnectivityManager TYPE_* constant, or -1 when nothing is active; startDownload
	 * compares it with TYPE_WIFI.
	 */
	public static int getNetworkType(Context context){
		ConnectivityManager connectivity = (ConnectivityManager) context
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			return info.getType();
		}
		return -1;
	}

	/**
	 * Returns the device ID.
	 */
	public static String getDeviceId2(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();

	}

	/**
	 * 是否用的是cmwap
	 */
	public static boolean isCmwap(Context context) {
		// Wi-Fi takes priority, because the check below reads the mobile network even when it is
		// not the active one.
		if (isWifi(context)) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo info = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (info != null) {
				if ("cmwap".equals(info.getExtraInfo())) {
					return true;
				}
			}
		}
		return false;

	}

	public static String getNetworkTypeName(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null) {
			String type = info.getTypeName();
			return type;
		}
		// This literal is what DownloadReporter records as the network type when no network is
		// active.
		return "disconnection";

	}
	
	/**
	 * 判断cookie是否存在
	 * @param context
	 * @return
	 */
	public static boolean hasCookie(Context context){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		String cookie = prefs.getString("cookie", "");
		return !cookie.equals("");
	}

public static void ensureFlashPushService(Context context) {
		// Starts the push service if it is not running; otherwise sends a broadcast with the
		// launched action instead.
		if (!isServiceRunning(context,"com.netease.service.FlashPushService")) {
			Intent i = new Intent(context, FlashPushService.class);
			context.startService(i);
		}else{
			// 服务已在运行，发送apper已启动的广播
			Intent i = new Intent("com.netease.flashpush.apperlaunched");
			context.sendBroadcast(i);
		}

	}
	
	public static boolean showIfNoNetwork(Context context){
		// Returns true after showing the download_failed toast, so callers can stop when offline.
		if(!isNetworkAvailable(context)){
			Toast toast = Toast.makeText(
					context,
					R.string.download_failed, Toast.LENGTH_LONG);
			toast.show();
			return true;
		}
		return false;
	}

	public static String getProxyHost(Context context) {
		if (context == null) {
			return null;
		}
		// Wi-Fi gets no proxy. The checks below read the mobile network's APN name even when
		// mobile is not the active network.
		if (isWifi(context)) {
			return null;
		}
		try{

			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo info = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (info != null) {
					String extraInfo = info.getExtraInfo();
					if (extraInfo != null) {
						// Lower-cased so APN names match in any case; the three listed names get
						// one fixed proxy address.
						extraInfo = extraInfo.toLowerCase();
						if (extraInfo.equals("cmwap") || extraInfo.equals("3gwap") || extraInfo.equals("uniwap")) {
							return "10.0.0.172";
						} else {
							Cursor c = null;
							boolean isLia = false;
							c = context.getContentResolver().query(apnUri,null, null, null,
							null);
							if (c != null) {
								try {
									// For other APNs the preferred APN row's user column decides:
									// a user starting with "ctwap" gives the second fixed address,
									// anything else gives no proxy.
									c.moveToFirst();
									final String user = c.getString(c.getColumnIndex("user"));
									if (!TextUtils.isEmpty(user)) {
										if(user.toLowerCase().startsWith("ctwap")) {
											isLia = true;
										} else {
											isLia = false;
										}
									}
								} finally {
									c.close();
								}
								if(isLia)
									return "10.0.0.200";
							}
						}
					}
				}
			}
		}catch(Exception e){
			// Any exception during the lookup means no proxy.
			return null;
		}

		return null;

	}

}
