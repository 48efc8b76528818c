/*
 * Fetches the user's bound accounts from the server in two modes. fetchBindUserInfo posts with the
 * passport, syncs the bound list into ShareAccountHelper on status 1 and returns the parsed
 * AllBindUserInfo. broadcastBindUserInfo instead issues a GET for one bind type and broadcasts
 * only the first bound user, or null, on GET_BIND_USER_INFO. run takes the broadcast path when
 * bindType is positive and the fetch path otherwise. If a handler is set, run then sends what 104
 * with the fetch result in its bundle, which is null on the broadcast path.
 */
package com.netease.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.db.ShareAccountHelper;
import com.netease.types.AllBindUserInfo;
import com.netease.types.BindUserInfo;
import com.netease.util.ApperLog;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetBindUserInfoThread extends Thread {

    private Context context;

    private Handler handler;

    private String passport;

    private int bindType;

    /**
     * Returns null only for an empty passport. Otherwise it returns a new AllBindUserInfo even
     * when the reply could not be parsed, so callers check status.
     */
    public static AllBindUserInfo fetchBindUserInfo(String passport, Context context) {
        AllBindUserInfo result = null;
        if(TextUtils.isEmpty(passport)) {
            return null;
        }

        ApperLog.logError("getBindUeserInfo url http://api.portal.example/oauthapi13/user/info/2");

        String response;
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("version", "1.4.5"));

        response = HttpClient.postForm(postData, "http://api.portal.example/oauthapi13/user/info/2", passport, context);
        ApperLog.logError("getBindUeserInfo result " + response);
        result = new AllBindUserInfo();
        try {
            result.readFromJson(new JSONObject(response));
            // Local accounts change only on status 1; other statuses leave storage as it was.
            if(result.status == 1) {
                ShareAccountHelper.syncAccounts(result.bindUsers, context, result.loginStatus, result.notifyStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Receivers always get a GET_BIND_USER_INFO broadcast with "weibo_type" set. The user info is
     * null for an empty passport, a failed parse, a status other than 1 or an empty bound list.
     */
    public static void broadcastBindUserInfo(String passport, Context context, int bindType) {
        BindUserInfo userInfo = null;
        if(TextUtils.isEmpty(passport)) {
            // no passport: broadcast without user info
            Intent intent = new Intent("GET_BIND_USER_INFO");
            Bundle bundle = new Bundle();
            bundle.putInt("weibo_type", bindType);
            bundle.putParcelable("GetBindUserInfoThread", userInfo);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        } else {
            // The type travels in the query string; for example, a bindType of 3 appends
            // "?type=3".
            String url = "http://api.portal.example/oauthapi13/user/info/2" + "?type=" + bindType;
            ApperLog.logError("getBindUeserInfo url " + url);
            // the passport goes as the session cookie, as fetchBindUserInfo sends it
            String response = HttpClient.get(url, 30000, passport, context); //30 seconds
            AllBindUserInfo result = new AllBindUserInfo();
            try {
                result.readFromJson(new JSONObject(response));                
                if(result.status == 1) {
                    if(result.bindUsers != null && result.bindUsers.size() > 0) {
                        // Only the first entry of the bound list is broadcast and any others are
                        // ignored; nothing is written to ShareAccountHelper on this path.
                        userInfo = (BindUserInfo) result.bindUsers.get(0);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }            

            Intent intent = new Intent("GET_BIND_USER_INFO");
            Bundle bundle = new Bundle();
            bundle.putInt("weibo_type", bindType);
            bundle.putParcelable("GetBindUserInfoThread", userInfo);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
        }
    }

    public void run() {
        super.run();

        AllBindUserInfo result = null;

        // A positive bindType selects the broadcast path. Zero or a negative value selects the
        // fetch path, whose result goes to the handler.
        if(bindType > 0) {
            broadcastBindUserInfo(passport, context, bindType);
        } else {
            result = fetchBindUserInfo(passport, context);
        }

        if(handler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = 104;
            bundle.putParcelable("GetBindUserInfoThread", result);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }
}
