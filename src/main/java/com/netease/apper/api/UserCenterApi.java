/*
 * Calls the app-center user endpoints over HTTP and turns their JSON replies into maps or numeric
 * states for the user-center screens. A call runs as the logged-in user when userinfo is non-empty
 * and is passed to HttpClient. Otherwise it runs anonymously and sends NetUtils.getDeviceId2 as
 * uid or passport. getUserInfo, combineAll and getCommentsList make no request without userinfo.
 * List readers copy each element into a HashMap under the AppKeys-based constants. Mutating calls
 * return the server state and set the shared want/own list-changed flags on APP.
 */
package com.netease.apper.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.netease.apper.APP;
import com.netease.util.ApperLog;
import com.netease.util.AppKeys;
import com.netease.util.FormatUtils;
import com.netease.util.HttpClient;
import com.netease.util.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterApi {
	private Context context;
	private APP app;

	public UserCenterApi(Context context) {
		super();
		this.context = context;
		// The application object is cast to APP, so an application of any other class throws
		// ClassCastException here. It is kept to update the list-changed flags after delWant,
		// delOwn and addOwnByScheme.
		this.app = (APP) context.getApplicationContext();
	}

	// /////////////// UserCenter keys begin ///////////////

	// ////// YiWant begin ///////
	public final static String keyId = AppKeys.ID;
	/**
	 * These keys name both the JSON field read from a want-list element and the key it is stored
	 * under in the row map built by getIWant.
	 */
	public final static String keyName = AppKeys.NAME;
	public final static String keyIcon = AppKeys.ICON;

	public final static String keyDownloadCount = AppKeys.DOWNLOAD_COUNT;
	public final static String keyUpdateTime = AppKeys.UPDATE_TIME;
	public final static String keySize = AppKeys.SIZE;

	public final static String keyCreateTime = AppKeys.CREATE_TIME;

	public final static String keyDetailButton = AppKeys.DETAIL_BUTTON;
	public final static String keyDeleteButton = AppKeys.DELETE_BUTTON;
	public final static String keyWantFlag = AppKeys.WANT_FLAG;
	public final static String keyOwnFlag = AppKeys.OWN_FLAG;
	public final static String keyDescription = AppKeys.DESCRIPTION;
	// ////// YiWant end ///////

	// ////// IHave begin ///////
	public final static String keyPackageId = AppKeys.ID;
	/**
	 * The own-list keys resolve to the same AppKeys strings as the want-list keys: keyScore maps
	 * to DOWNLOAD_COUNT and the two flag keys map to WANT_FLAG and OWN_FLAG. Rows from getIHave
	 * and getIWant therefore use the same map keys.
	 */
	public final static String keyPackageName = AppKeys.NAME;
	public final static String keyPackageIcon = AppKeys.ICON;

	public final static String keyScore = AppKeys.DOWNLOAD_COUNT;
	public final static String keyPackageUpdateTime = AppKeys.UPDATE_TIME;
	public final static String keyPackageSize = AppKeys.SIZE;

	public final static String keyPackageCreateTime = AppKeys.CREATE_TIME;

	public final static String keyHaveDetailButton = AppKeys.DETAIL_BUTTON;
	public final static String keyHaveDeleteButton = AppKeys.DELETE_BUTTON;
	public final static String keyHaveFlagA = AppKeys.WANT_FLAG;
	public final static String keyHaveFlagB = AppKeys.OWN_FLAG;
	public final static String keyHaveDescription = AppKeys.DESCRIPTION;

	/**
	 * getIHave is the only method here that reads these three extra fields.
	 */
	public final static String keyWantSource = AppKeys.SOURCE;
	public final static String keyWantCategory = AppKeys.CATEGORY;
	public final static String keyWantTag = AppKeys.TAG;
	// ////// IHave end ///////

	public final static String keyCommentId = AppKeys.ID;
	/**
	 * getCommentsList reads these keys for each comment row, plus the literal "comment" field.
	 */
	public final static String keyCommentUser = AppKeys.NAME;
	public final static String keyCommentTime = AppKeys.ICON;

	// /////////////// UserCenter keys end ///////////////

	// /////////////// Operation keys begin ///////////////

	public final static String keyOperationFlag = AppKeys.SOURCE;
	public final static String keyOperationName = AppKeys.OPERATION_NAME;

	// /////////////// Operation keys end ///////////////

	/** The user's info and counts for the login cookie. */
	public HashMap getPersonalInfo(final String userinfo) {
		// Without userinfo this returns an empty map and makes no request.
		return getUserInfo(userinfo);
	}

	/** Merges the lists kept without login into the user's. */
	public HashMap getCombinedInfo(final String userinfo) {
		return combineAll(userinfo);
	}

	/** 《安装完成》 list, one page. */
	public HashMap queryDownloadList(final String page, final String pagesize,
			final String userinfo) {
		return getIHave(page, pagesize, userinfo);
	}

	/** 《我想要》 list, one page. */
	public HashMap queryFavoriteList(final String page, final String pagesize,
			final String userinfo) {
		return getIWant(page, pagesize, userinfo);
	}

	/** The user's comments, one page. */
	public HashMap queryUpdateList(final String page, final String pagesize,
			final String userinfo) {
		return getCommentsList(page, pagesize, userinfo);
	}

	/** The have/want/score flags of the user for one app. */
	public HashMap queryPersonalRecord(final String userinfo, final String appid) {
		return getOperationInfo(userinfo, appid);
	}

	/** Removes an app from 《我想要》. */
	public int updatePersonalField(final String userinfo, final String id) {
		return delWant(userinfo, id);
	}

	/** Adds the installed packages to 《安装完成》. */
	public int updatePersonalFields(final String userinfo, final String[] schemes) {
		return addOwnByScheme(userinfo, schemes);
	}

	/** Removes an app from 《安装完成》. */
	public int removePersonalField(final String userinfo, final String appid) {
		return delOwn(userinfo, appid);
	}

	/**
	 * 删除《我想要》的应用。
	 * 
	 * @param userinfo
	 *            用户信息
	 * @param id
	 *            应用id
	 * @return 返回结果信息
	 */
	public int delWant(final String userinfo, final String id) {

		// -1 covers every failure this method sees: no or empty response, unparsable JSON, or a
		// missing or non-integer state. Otherwise the server's state is returned as is.
		int state = -1;

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("appid", id));

		String url = "http://api.appcenter.example/api/usercenter/delwant";
		String responseString = null;
		// A logged-in request sends only appid with userinfo. An anonymous request adds the device
		// id as uid.
		if (userinfo != null && !userinfo.equals("")) {
			responseString = HttpClient.post(nvps, url, userinfo, context);
		} else {
			String iid = NetUtils.getDeviceId2(context);
			nvps.add(new BasicNameValuePair("uid", iid));
			responseString = HttpClient.post(nvps, url, context);
		}
		ApperLog.logInfo("delWant results: " + responseString);
		if (responseString != null && !responseString.equals("")) {
			JSONObject results = null;
			try {
				results = new JSONObject(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (results != null) {
				try {
					state = results.isNull("state") ? -1 : results
							.getInt("state");
					// Only state 0 marks the want list changed, and any other parsed state clears
					// the flag. A missing or unparsable response leaves the flag untouched.
					if (state == 0) {
						app.setWantListChanged(true);
					} else {
						app.setWantListChanged(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return state;
	}

	/**
	 * 将已安装的应用组加到《安装完成》列表里
	 * 
	 * @param userinfo
	 *            用户信息
	 * @param schemes
	 *            schemes数组
	 * @return 返回结果状态
	 */
	public int addOwnByScheme(final String userinfo, final String[] schemes) {
		// Joins the schemes with commas and no trailing separator, e.g. {"a","b","c"} gives
		// "a,b,c". An empty array sends an empty string. A null array throws NullPointerException
		// before any request is made.
		int count = schemes.length;
		String mschemes = "";
		for (int i = 0; i < count; i++) {
			mschemes += schemes[i];
			if (i + 1 < count) {
				mschemes += ",";
			}
		}

		// keep only major.minor of the release version
		String rom = Build.VERSION.RELEASE;
		// split takes a regex, so the dot is escaped. "4.0.3" becomes "4.0", while a release with
		// no dot, such as "4", is sent unchanged.
		String[] rs = rom.split("\\.");
		if (rs.length > 1) {
			rom = rs[0] + "." + rs[1];
		}
		ApperLog.logInfo("rom is" + rom);
		String resolution = "";
		// Screen types 1 to 3 map to the three sizes below; any other value sends an empty
		// resolution.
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
		}
		ApperLog.logInfo("resolution is" + resolution);

		// -1 means no or empty response, unparsable JSON, or no usable state, as in delWant.
		int state = -1;

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("schemes", mschemes));
		nvps.add(new BasicNameValuePair("rom", rom));
		nvps.add(new BasicNameValuePair("resolution", resolution));

		String url = "http://api.appcenter.example/api/usercenter/addownbyschemerom";
		String responseString = null;
		if (userinfo != null && !userinfo.equals("")) {
			responseString = HttpClient.post(nvps, url, userinfo, context);
		} else {
			String iid = NetUtils.getDeviceId2(context);
			nvps.add(new BasicNameValuePair("uid", iid));
			responseString = HttpClient.post(nvps, url, context);
		}
		ApperLog.logInfo("addOwnList: " + responseString);
		if (responseString != null && !responseString.equals("")) {
			JSONObject results = null;
			try {
				results = new JSONObject(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (results != null) {
				try {
					state = results.isNull("state") ? -1 : results
							.getInt("state");
					// Only state 0 sets the own-list flag; another parsed state clears it, and a
					// failed response leaves it unchanged.
					if (state == 0) {
						app.setOwnListChanged(true);
					} else {
						app.setOwnListChanged(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return state;
	}

	/**
	 * 获取用户的信息
	 * 
	 * @param userinfo
	 *            用户信息
	 * @return 返回用户的信息
	 */
	public HashMap getUserInfo(final String userinfo) {
		HashMap infoMap = new HashMap();
		// Without userinfo no request is made and the returned map is empty.
		if (userinfo != null && !userinfo.equals("")) {
			String url = "http://api.appcenter.example/usapi/userinfo/2?platform=2";
			String responseString = HttpClient.get(url, 30000, userinfo, context);
			ApperLog.logInfo("getUserInfo: " + responseString);
			if (responseString != null && !responseString.equals("")) {
				JSONObject results = null;
				try {
					results = new JSONObject(responseString);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (results != null) {
					try {
						// State and msg are kept as strings, with absent fields stored as "".
						infoMap.put("state",
								results.isNull("state") ? "" : results
										.getString("state"));
						infoMap.put("msg",
								results.isNull("msg") ? "" : results
										.getString("msg"));
						// The user data is a string field that is parsed a second time. When it is
						// absent, parsing "" throws, the exception is caught, and the map keeps
						// only state and msg. The three counts are stored as strings.
						String userData = results.isNull("userinfo") ? "" : results
								.getString("userinfo");

						JSONObject user = new JSONObject(userData);
						if (null != user) {
							infoMap.put("replyCount",
									user.isNull("replyCount") ? "" : user
											.getString("replyCount"));
							infoMap.put("ownCount",
									user.isNull("ownCount") ? "" : user
											.getString("ownCount"));
							infoMap.put("wantCount",
									user.isNull("wantCount") ? "" : user
											.getString("wantCount"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return infoMap;
	}


	/**
	 * 获取《我想要》的列表
	 * 
	 * @param page
	 *            页码
	 * @param pagesize
	 *            每页多少条
	 * @param userinfo
	 *            用户信息
	 * @return 返回列表结果
	 */
	public HashMap getIWant(final String page, final String pagesize,
			final String userinfo) {

		ArrayList tempPackageInfo = new ArrayList();
		HashMap infoMap = new HashMap();

		JSONArray arrayList = null;
		String responseString = null;
		// The logged-in request carries userinfo; the anonymous one puts the device id in the
		// passport query parameter. page and pagesize are concatenated without encoding, so they
		// must already be URL-safe.
		if (userinfo != null && !userinfo.equals("")) {
			responseString = HttpClient
					.get("http://api.appcenter.example/usapi/want/2?page="
							+ page + "&pagesize=" + pagesize + "&platform=2",
							30000, userinfo, context);
		} else {
			responseString = HttpClient
					.get("http://api.appcenter.example/usapi/want/2?page="
							+ page
							+ "&pagesize="
							+ pagesize
							+ "&passport="
							+ NetUtils.getDeviceId2(context) + "&platform=2", 30000,
							context);
		}

		ApperLog.logInfo("getIwant results: " + responseString);
		if (responseString != null && !responseString.equals("")) {
			JSONObject results = null;
			try {
				results = new JSONObject(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (results != null) {

				// Get paging information
				try {
					// Paging values are stored as strings. A failure here is caught and does not
					// stop the list from being read.
					infoMap.put("count",
							results.isNull("count") ? "" : results
									.getString("count"));
					infoMap.put("page",
							results.isNull("page") ? "" : results
									.getString("page"));
					infoMap.put("pageSize",
							results.isNull("pageSize") ? "" : results
									.getString("pageSize"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Get item list
				if (!results.isNull("list")) {
					try {
						arrayList = results.getJSONArray("list");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					JSONObject tempObject;
					if (arrayList != null) {
						int nm = arrayList.length();
						for (int i = 0; i < nm; i++) {
							HashMap packageInfo = new HashMap();
							try {
								tempObject = arrayList.getJSONObject(i);
								packageInfo.put(keyId,
										tempObject.isNull(keyId) ? "" : tempObject
												.getString(keyId));
								packageInfo.put(keyName,
										tempObject.isNull(keyName) ? ""
												: tempObject.getString(keyName));
								packageInfo.put(keyIcon,
										tempObject.isNull(keyIcon) ? ""
												: tempObject.getString(keyIcon));
								String ustate = tempObject
										.isNull(keyUpdateTime) ? "" : tempObject
										.getString(keyUpdateTime);
								// The update time string goes through formatRelativeTime. The
								// create time below is read as a long and passed to timeAgo.
								packageInfo.put(keyUpdateTime, FormatUtils.formatRelativeTime(ustate));
								packageInfo.put(keySize,
										tempObject.isNull(keySize) ? ""
												: tempObject.getString(keySize));
								packageInfo
										.put(keyCreateTime,
												tempObject.isNull(keyCreateTime) ? ""
														: FormatUtils.timeAgo(tempObject.getLong(keyCreateTime)));
								// Button keys are built from the id: id 42 gives "want_42",
								// "delete_want_42" and "detail_want_42". A missing id leaves only
								// the bare prefixes.
								String detailkey = tempObject.isNull(keyId) ? "want_"
										: "want_" + tempObject.getString(keyId);
								packageInfo.put("button", detailkey);

								String deletekey = tempObject.isNull(keyId) ? "delete_want_"
										: "delete_want_"
												+ tempObject.getString(keyId);
								packageInfo.put(keyDeleteButton, deletekey);

								String detailButtonkey = tempObject.isNull(keyId) ? "detail_want_"
										: "detail_want_"
												+ tempObject.getString(keyId);
								packageInfo.put(keyDetailButton, detailButtonkey);

								// Both flags are always "0" in these rows, whatever the server
								// holds.
								packageInfo.put(keyWantFlag, "0");
								packageInfo.put(keyOwnFlag, "0");
								packageInfo.put(
										keyDescription,
										FormatUtils.cleanHtml(tempObject
												.isNull(keyDescription) ? ""
												: tempObject
														.getString(keyDescription)));

								// A missing download count becomes 0 before formatting.
								int adtemp = tempObject
										.isNull(keyDownloadCount) ? 0 : tempObject
										.getInt(keyDownloadCount);
								packageInfo.put(keyDownloadCount,
										FormatUtils.formatCount(adtemp));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The row is added even when a field read threw. A bad element then
							// yields a partial map with only the keys read before the failure.
							tempPackageInfo.add(packageInfo);
						}
					}
					infoMap.put("list", tempPackageInfo);
				}
			}
		}
		return infoMap;
	}

	/**
	 * 删除《安装完成》的应用
	 * 
	 * @param appid
	 *            应用的ｉｄ
	 * @param userinfo
	 *            用户信息
	 * @return 删除结果
	 */
	public int delOwn(final String userinfo, final String appid) {
		// -1 covers a missing, empty or unparsable response and a missing state, the same as in
		// delWant.
		int state = -1;

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("appid", appid));

		String url = "http://api.appcenter.example/api/usercenter/delown";
		String responseString = null;
		if (userinfo != null && !userinfo.equals("")) {
			responseString = HttpClient.post(nvps, url, userinfo, context);
		} else {
			String iid = NetUtils.getDeviceId2(context);
			nvps.add(new BasicNameValuePair("uid", iid));
			responseString = HttpClient.post(nvps, url, context);
		}

		ApperLog.logInfo("delOwn: " + responseString);
		if (responseString != null && !responseString.equals("")) {
			JSONObject results = null;
			try {
				results = new JSONObject(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (results != null) {
				try {
					state = results.isNull("state") ? -1 : results
							.getInt("state");
					// The own-list flag is set only for state 0 and cleared for other states; a
					// failed response leaves it unchanged.
					if (state == 0) {
						app.setOwnListChanged(true);
					} else {
						app.setOwnListChanged(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return state;
	}

	/**
	 * 合并未登录应用组和登陆后的应用组
	 * 
	 * @param userinfo
	 *            用户信息
	 * @return 请求结果
	 */
	public HashMap combineAll(final String userinfo) {
		HashMap infoMap = new HashMap();
		// Runs only when logged in. The request carries both the login userinfo and the device id,
		// the two identities whose lists are merged.
		if (userinfo != null && !userinfo.equals("")) {
			String url = "http://api.appcenter.example/api/usercenter/combineall?uid="
					+ NetUtils.getDeviceId2(context);
			String responseString = HttpClient
					.get(url, 30000, userinfo, context);
			ApperLog.logInfo("combineAll result " + responseString);
			if (responseString != null && !responseString.equals("")) {
				JSONObject results = null;
				try {
					results = new JSONObject(responseString);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (results != null) {
					try {
						// The map holds at most the state string. It is empty when no request was
						// made or the reply could not be read.
						infoMap.put("state",
								results.isNull("state") ? "" : results
										.getString("state"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
		return infoMap;
	}

	/**
	 * 获取《安装完成》的列表
	 * 
	 * @param Page
	 *            页码
	 * @param PageSize
	 *            每页多少条
	 * @param UserInfo
	 *            用户信息
	 * @return 返回列表结果
	 */
	public HashMap getIHave(final String Page, final String PageSize,
			final String UserInfo) {
		ArrayList tempPackageInfo = new ArrayList();
		HashMap infoMap = new HashMap();

		JSONArray arrayList = null;
		String responseString = null;
		// TextUtils.isEmpty treats null and "" as the explicit checks in the other methods do, so
		// the anonymous branch follows the same rule.
		if (!TextUtils.isEmpty(UserInfo)) {
			responseString = HttpClient
					.get("http://api.appcenter.example/usapi/own/2?page=" + Page
							+ "&pagesize=" + PageSize + "&platform=2", 30000,
							UserInfo, context);
		} else {
			responseString = HttpClient
					.get("http://api.appcenter.example/usapi/own/2?page=" + Page
							+ "&pagesize=" + PageSize + "&passport="
							+ NetUtils.getDeviceId2(context) + "&platform=2", 30000,
							context);
		}

		ApperLog.logInfo("getIHave results: " + responseString);
		if (responseString != null && !responseString.equals("")) {
			JSONObject results = null;
			try {
				results = new JSONObject(responseString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (results != null) {

				// Get paging information
				try {
					infoMap.put("count",
							results.isNull("count") ? "" : results
									.getString("count"));
					infoMap.put("page",
							results.isNull("page") ? "" : results
									.getString("page"));
					infoMap.put("pageSize",
							results.isNull("pageSize") ? "" : results
									.getString("pageSize"));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// Get item list
				if (!results.isNull("list")) {
					try {
						arrayList = results.getJSONArray("list");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					JSONObject tempObject;
					if (arrayList != null) {
						int nm = arrayList.length();
						for (int i = 0; i < nm; i++) {
							HashMap packageInfo = new HashMap();
							try {
								tempObject = arrayList.getJSONObject(i);
								packageInfo
										.put(keyPackageId,
												tempObject.isNull(keyPackageId) ? ""
														: tempObject
																.getString(keyPackageId));
								packageInfo
										.put(keyPackageName,
												tempObject.isNull(keyPackageName) ? ""
														: tempObject
																.getString(keyPackageName));
								packageInfo
										.put(keyPackageIcon,
												tempObject.isNull(keyPackageIcon) ? ""
														: tempObject
																.getString(keyPackageIcon));
								String pus = tempObject
										.isNull(keyPackageUpdateTime) ? ""
										: tempObject
												.getString(keyPackageUpdateTime);
								packageInfo.put(keyPackageUpdateTime, FormatUtils.formatRelativeTime(pus));
								packageInfo
										.put(keyPackageSize,
												tempObject.isNull(keyPackageSize) ? ""
														: tempObject
																.getString(keyPackageSize));
								packageInfo
										.put(keyPackageCreateTime,
												tempObject.isNull(keyPackageCreateTime) ? ""
														: FormatUtils.timeAgo(tempObject
																.getLong(keyPackageCreateTime)));
								// Source, category and tag appear only in own-list rows, not in
								// want-list rows.
								packageInfo
										.put(keyWantSource,
												tempObject.isNull(keyWantSource) ? ""
														: tempObject
																.getString(keyWantSource));

								packageInfo
										.put(keyWantCategory,
												tempObject.isNull(keyWantCategory) ? ""
														: tempObject
																.getString(keyWantCategory));
								packageInfo
										.put(keyWantTag,
												tempObject.isNull(keyWantTag) ? ""
														: tempObject
																.getString(keyWantTag));
								// Here "button" holds the raw JSONObject, whereas getIWant stores
								// a "want_" string under the same key.
								packageInfo.put("button",
										tempObject);

								// Id 42 gives "delete_have_42" and "detail_have_42"; a missing id
								// leaves the bare prefixes.
								String deletekey = tempObject
										.isNull(keyPackageId) ? "delete_have_"
										: "delete_have_"
												+ tempObject
														.getString(keyPackageId);
								packageInfo.put(keyHaveDeleteButton, deletekey);
								
								String detailButtonkey = tempObject
										.isNull(keyPackageId) ? "detail_have_"
										: "detail_have_"
												+ tempObject
														.getString(keyPackageId);
								packageInfo.put(keyHaveDetailButton, detailButtonkey);
								packageInfo.put(keyHaveFlagA, "0");
								packageInfo.put(keyHaveFlagB, "0");

								packageInfo.put(
										keyHaveDescription,
										FormatUtils.cleanHtml(tempObject
														.isNull(keyHaveDescription) ? ""
														: tempObject
																.getString(keyHaveDescription)));

								// keyScore is DOWNLOAD_COUNT, so this formats the download count.
								// A missing value becomes 0.
								int adtemp = tempObject.isNull(keyScore) ? 0
										: tempObject.getInt(keyScore);
								packageInfo.put(keyScore, FormatUtils.formatCount(adtemp));

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// As in getIWant, a row is added even when a field read failed
							// partway.
							tempPackageInfo.add(packageInfo);
						}
					}
					infoMap.put("list", tempPackageInfo);
				}
			}
		}
		return infoMap;
	}

	/**
	 * 获取所有的操作类标志
	 * 
	 * @param userinfo
	 *            用户信息
	 * @param appid
	 *            应用的ｉｄ
	 * @return 返回用户对应应用的操作标志
	 */
	public HashMap getOperationInfo(final String userinfo, final String appid) {
		HashMap optMap = new HashMap();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("appid", appid));

		// The logged-in URL carries only appid. The anonymous branch rebuilds it with the device
		// id appended as uid.
		String url = "http://api.appcenter.example/api/usercenter/hasall?appid=" + appid;

		String responseString = null;
		if (userinfo != null && !userinfo.equals("")) {
			responseString = HttpClient.get(url, 30000, userinfo, context);
		} else {
			String uid = NetUtils.getDeviceId2(context);
			url = "http://api.appcenter.example/api/usercenter/hasall?appid=" + appid
					+ "&uid=" + uid;
			responseString = HttpClient.get(url, 30000, context);
		}
		ApperLog.logInfo("getOperationInfo: " + responseString);
		if (responseString != null && !responseString.equals("")) {
			JSONObject results = null;
			try {
				results = new JSONObject(responseString);
			} catch (Exception e) {
				e.printStackTrace();

			}

			if (results != null) {

				try {
					// Unlike the other readers, these values are stored as Integer and Boolean,
					// with -1 and false for absent fields. A field of the wrong type throws, and
					// the keys after it are left out of the map.
					optMap.put("state",
							results.isNull("state") ? -1 : results
									.getInt("state"));
					optMap.put("haswant",
							results.isNull("haswant") ? false : results
									.getBoolean("haswant"));
					optMap.put("hasown",
							results.isNull("hasown") ? false : results
									.getBoolean("hasown"));
					optMap.put("hasscore",
							results.isNull("hasscore") ? false : results
									.getBoolean("hasscore"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return optMap;
	}

	/**
	 * 获取评论的列表
	 * 
	 * @param page
	 *            页码
	 * @param pagesize
	 *            每页多少条
	 * @param userinfo
	 *            用户信息
	 * @return 返回列表结果
	 */
	public HashMap getCommentsList(final String page, final String pagesize,
			final String userinfo) {
		ArrayList tempCommentInfo = new ArrayList();
		HashMap infoMap = new HashMap();

		JSONArray arrayList = null;
		String responseString = null;
		// Comments are fetched only when logged in, so anonymous callers get an empty map.
		if (userinfo != null && !userinfo.equals("")) {
			
			responseString = HttpClient.get("http://api.appcenter.example/usapi/comment/2?page="
					+ page + "&pagesize=" + pagesize + "&platform=2", 30000,
					userinfo, context);
			ApperLog.logInfo("getCommentsListData: " + responseString);
			if (responseString != null && !responseString.equals("")) {
				JSONObject results = null;
				try {
					results = new JSONObject(responseString);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (results != null) {

					// Get paging information
					try {
						infoMap.put("count", results.isNull("count") ? ""
								: results.getString("count"));
						infoMap.put("page", results.isNull("page") ? ""
								: results.getString("page"));
						infoMap.put("pageSize", results.isNull("pageSize") ? ""
								: results.getString("pageSize"));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					// Get Comment list
					if (!results.isNull("list")) {
						
						try {
							arrayList = results.getJSONArray("list");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						JSONObject tempObject = null;
						if (arrayList != null) {
							int nm = arrayList.length();
							for (int i = 0; i < nm; i++) {
								HashMap packageInfo = new HashMap();
								try {
									tempObject = arrayList.getJSONObject(i);
									packageInfo
											.put(keyCommentId,
													tempObject.isNull(keyCommentId) ? ""
															: tempObject
																	.getString(keyCommentId));
									packageInfo
											.put(keyCommentUser,
													tempObject.isNull(keyCommentUser) ? ""
															: tempObject
																	.getString(keyCommentUser));
									packageInfo
											.put(keyCommentTime,
													tempObject.isNull(keyCommentTime) ? ""
															: tempObject
																	.getString(keyCommentTime));

									// The comment text is passed through cleanHtml. Both JSON and
									// other exceptions are caught, and the row is added even if it
									// is partial.
									packageInfo
											.put("comment", FormatUtils
													.cleanHtml(tempObject.isNull("comment") ? ""
															: tempObject
																	.getString("comment")));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								tempCommentInfo.add(packageInfo);
							}
						}
						infoMap.put("list", tempCommentInfo);
					}
				}
			}
		}
		// The map holds paging strings, plus "list" when the response contained one.
		return infoMap;
	}
}
