/*
 * Refreshes the bound account list from the server for a passport and mirrors it locally,
 * optionally reporting to a Handler. run calls refreshBindUserInfo and, if a handler was given,
 * sends what 105 with the result under "RefreshBindUserInfoThread". Status 1 syncs the returned
 * accounts, and status 0 syncs an empty list.
 */
package com.netease.binding;

import android.content.Context;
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

public class RefreshBindUserInfoThread extends Thread {

    private Context context;

    private Handler handler;

    private String passport;

    /**
     * Returns null only for an empty passport. After a request it returns an AllBindUserInfo even
     * if parsing failed, with its fields left at their initial values.
     */
    public static AllBindUserInfo refreshBindUserInfo(String passport, Context context) {
        AllBindUserInfo result = null;
        
        if(TextUtils.isEmpty(passport)) {
            return null;
        }

        ApperLog.logError("refreshBindUeserInfo url http://api.portal.example/oauthapi13/refresh/2");

        String response;
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("version", "1.4.5"));

        response = HttpClient.postForm(postData, "http://api.portal.example/oauthapi13/refresh/2", passport, context);
        ApperLog.logError("refreshBindUeserInfo results " + response);
        result = new AllBindUserInfo();
        try {
            result.readFromJson(new JSONObject(response));
            // Any status other than 1 or 0 leaves the local accounts unchanged.
            if(result.status == 1) {
                ShareAccountHelper.syncAccounts(result.bindUsers, context, result.loginStatus, result.notifyStatus);
            } else if (result.status == 0){
                //remove all the bind info
                List<BindUserInfo> emptyUsers = result.bindUsers;
                // The list from the reply is emptied in place, so the returned result also carries
                // an empty bindUsers.
                emptyUsers.clear();
                ShareAccountHelper.syncAccounts(emptyUsers, context, result.loginStatus, result.notifyStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
    
    public RefreshBindUserInfoThread(Context application, String token, Handler h) {
        context = application;
        handler = h;
        passport = token;
    }

    public void run() {
        super.run();

        AllBindUserInfo result = refreshBindUserInfo(passport, context);

        if(handler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = 105;
            bundle.putParcelable("RefreshBindUserInfoThread", result);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }
}
