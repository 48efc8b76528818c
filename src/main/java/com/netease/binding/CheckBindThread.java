/*
 * Asks the server, on its own thread, whether the passport's session has a binding of the given
 * type, then broadcasts the parsed CheckBindResultInfo. run picks the intent action: the one
 * passed to the four-argument constructor, or GET_BIND_USER_INFO when none was given. The bundle
 * carries the type under "weibo_type" and the result under "CheckBindThread". An empty passport
 * returns without a request or a broadcast.
 */
package com.netease.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.types.CheckBindResultInfo;
import com.netease.util.ApperLog;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckBindThread extends Thread {

    private Context context;

    private String passport;

    private int bindType = 0;

    /**
     * Broadcast action. It is null when the three-argument constructor is used, which makes run
     * fall back to the default action.
     */
    private String action;

    public CheckBindThread(Context application, String token, int account) {
        context = application;
        this.passport = token;
        this.bindType = account;
    }

    public CheckBindThread(Context application, String token, int account, String intentAction) {
        context = application;
        this.passport = token;
        this.bindType = account;
        this.action = intentAction;
    }

    public void checkBindStatusWithDefaultAction(String token, Context context, int bindType) {
        checkBindStatus(token, context, bindType, "GET_BIND_USER_INFO");
    }
    
    /**
     * Posts only the type and the fixed version field; the passport travels through postForm
     * rather than as a form field.
     */
    public void checkBindStatus(String passport, Context context, int bindType, String broadcastIntentAction) {
        if(TextUtils.isEmpty(passport)) {
            return;
        }

        ApperLog.logError("CheckBindThread url http://api.portal.example/oauthapi13/check/binded");
        String response;
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("type", String.valueOf(bindType)));
        postData.add(new BasicNameValuePair("version", "1.4.5"));

        response = HttpClient.postForm(postData, "http://api.portal.example/oauthapi13/check/binded", passport, context);
        ApperLog.logError("CheckBindThread results " + response);

        // The result object is broadcast even when parsing fails, so receivers may get one with
        // only its initial field values.
        CheckBindResultInfo checkBindResult = new CheckBindResultInfo();
        try {
            checkBindResult.readFromJson(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(broadcastIntentAction);
        Bundle bundle = new Bundle();
        bundle.putInt("weibo_type", bindType);
        bundle.putParcelable("CheckBindThread", checkBindResult);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public void run() {
        super.run();

        if(TextUtils.isEmpty(action)) {
            checkBindStatusWithDefaultAction(passport, context, bindType);
        } else {
            checkBindStatus(passport, context, bindType, action);
        }
    }
}
