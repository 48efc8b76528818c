/*
 * Logs in with an external access token on a worker thread and hands the outcome to a Handler.
 * loginWithOpenId posts the token and type without a passport through HttpClient.postFormMap and
 * parses "login_results"; on status 1 it syncs the bound accounts. It then copies the cookie and
 * error info from that map into its own result map. run sends that map, or null, as the
 * serializable "login_results" in a message with what 0.
 */
package com.netease.binding;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.db.ShareAccountHelper;
import com.netease.types.AllBindUserInfo;
import com.netease.types.BindRequestInfo;
import com.netease.util.ApperLog;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenIdLoginThread extends Thread {

	private Context context;

	private BindRequestInfo bindParams;

	private Handler handler;

	public OpenIdLoginThread(Context c, BindRequestInfo params, Handler h) {
		context = c;
		bindParams = params;
		handler = h;
	}

	/**
	 * Returns null for an empty token or a type of -1. Otherwise the map holds "login_cookie" and
	 * "login_error_info". "login_status" is "true", with "login_username" taken from the reply's
	 * "un", on status 1; it is "false" for any other parsed status, and absent when the reply is
	 * empty or fails to parse.
	 */
	public HashMap loginWithOpenId(String accesstoken, int type) {
		AllBindUserInfo result = new AllBindUserInfo();
		HashMap retmap = new HashMap();
		if (TextUtils.isEmpty(accesstoken) || type == -1) {
			return null;
		}

		ApperLog.logError("bindNeteaseAccount url http://api.portal.example/oauthapi13/login/2");
		List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
		postData.add(new BasicNameValuePair(
				"accesstoken", accesstoken));
		postData.add(new BasicNameValuePair("type",
				String.valueOf(type)));
		postData.add(new BasicNameValuePair("version",
				"1.4.5"));

		HashMap loginMap = HttpClient.postFormMap(postData,
				"http://api.portal.example/oauthapi13/login/2", context);
		// The raw reply is read from the map that postFormMap fills; the cookie and error entries
		// used below come from the same map.
		String results = loginMap.get("login_results").toString();

		if (results != null && !results.equals("")) {
			try {
				JSONObject jobject = new JSONObject(results);
				if (jobject != null) {
					result.readFromJson(jobject);

					if (result.status == 1) {
						ShareAccountHelper.syncAccounts(result.bindUsers,
								context, result.loginStatus, result.notifyStatus);
                        retmap.put("login_status", "true");
                        retmap.put("login_username", jobject.getString("un"));
                    } else {
                        retmap.put("login_status", "false");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		retmap.put("login_cookie", loginMap.get("login_cookie"));
		retmap.put("login_error_info", loginMap.get("login_error_info"));

		return retmap;
	}

	public void run() {
		super.run();

		ApperLog.logInfo("OpenIdLoginThread mBindUserParamsInfo "
				+ bindParams.accessToken);
		// A null map from loginWithOpenId is still put in the bundle, so the handler must expect a
		// null "login_results".
		HashMap results = loginWithOpenId(bindParams.accessToken, bindParams.type);

		Message msg = new Message();

		msg.what = 0;

		Bundle bundle = new Bundle();
		bundle.putSerializable("login_results", results);
		msg.setData(bundle);

		handler.sendMessage(msg);
	}

}
