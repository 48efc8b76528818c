/*
 * Binds an external account to the passport's session on a worker thread and reports back in two
 * ways: a broadcast from bindAccount and a Handler message from run. run passes the cookie, access
 * token, type and force flag from BindRequestInfo to bindAccount. bindAccount posts them and
 * parses the reply into AllBindUserInfo; on status 1 it syncs the accounts and, when a name or
 * logo choice is missing, calls requestSetLN. run then sends what 100 for status 1, what 106 with
 * the server code and the request for status 3, and a message with what 0 for anything else.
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
import com.netease.types.BindRequestInfo;
import com.netease.types.SetLNResultInfo;
import com.netease.util.ApperLog;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BindUserThread extends Thread {

    private Context context;
    /**
     * Supplies cookie, accessToken, type and force. bindAccount reads type from it for its
     * broadcasts, so it must be set whenever bindAccount is called.
     */
    private BindRequestInfo bindParams;
    /**
     * Receives the final status message from run, which sends to it without a null check.
     */
    private Handler handler;

    public BindUserThread(Context c, BindRequestInfo params, Handler h) {
        this.context = c;
        this.bindParams = params;
        this.handler = h;
    }

    /**
     * Sends the bind type as both name and logo type. Returns null for an empty passport or an
     * empty reply; on a parse error the created object is still returned.
     */
    private SetLNResultInfo requestSetLN(String passport, int weiboType) {
        SetLNResultInfo ret = null;
        if(TextUtils.isEmpty(passport)) {
            return null;
        }

        ApperLog.logError("setLN url http://api.portal.example/oauthapi13/setln");
        String response;
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("nametype", String.valueOf(weiboType)));
        postData.add(new BasicNameValuePair("logotype", String.valueOf(weiboType)));

        response = HttpClient.postForm(postData, "http://api.portal.example/oauthapi13/setln", passport, context);
        ApperLog.logError("setLN result " + response);

        try {
            if (!TextUtils.isEmpty(response)) {
                ret = new SetLNResultInfo();
                JSONObject jobject = new JSONObject(response);
                ret.readFromJson(jobject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Uses the same actions and extras ("type", "code", "st") as the broadcast in
     * BindBindedThread.
     */
    private void broadcastResult(String action, String code, int st, int weiboType) {
        Intent intent = new Intent(action);
        intent.putExtra("type", weiboType);
        intent.putExtra("code", code);
        intent.putExtra("st", st);
        context.sendBroadcast(intent);
    }

    /**
     * Returns null without any request or broadcast when the passport or the access token is
     * empty. An empty reply or a JSON error broadcasts SHARE_ACTION_FAILED. Any reply that parses,
     * whatever its status, is broadcast as SHARE_ACTION_OK and returned.
     */
    public AllBindUserInfo bindAccount(String passport, String accessToken, int bindType, int bindForce) {
        AllBindUserInfo result = null;

        if(TextUtils.isEmpty(passport) || TextUtils.isEmpty(accessToken)) {
            return result;
        }

        ApperLog.logError("bindAccount url http://api.portal.example/oauthapi13/binding/cookie/2");
        String response;
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("accesstoken", accessToken));
        postData.add(new BasicNameValuePair("type", String.valueOf(bindType)));
        postData.add(new BasicNameValuePair("force", String.valueOf(bindForce)));
        postData.add(new BasicNameValuePair("version", "1.4.5"));

        response = HttpClient.postForm(postData, "http://api.portal.example/oauthapi13/binding/cookie/2", passport, context);
        ApperLog.logError("bindAccount results " + response);

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jobject = new JSONObject(response);
                if (jobject != null) {
                    result = new AllBindUserInfo();
                    result.readFromJson(jobject);

                    if (result.status == 1) {
                        ShareAccountHelper.syncAccounts(result.bindUsers, context, result.loginStatus, result.notifyStatus);
                        // setLN picks this bind type for both name and logo only when one of the
                        // two choices is not stored yet, and stores them only on status 1.
                        if(!ShareAccountHelper.hasLogoSelected(context) || !ShareAccountHelper.hasNameSelected(context)) {
                            SetLNResultInfo ret = requestSetLN(passport, bindType);
                            if(ret != null && ret.status == 1) {
                                ShareAccountHelper.setNameSelected(context, bindType, 1);
                                ShareAccountHelper.setLogoSelected(context, bindType, 1);
                            }
                        }
                    }

                    // The broadcast type comes from bindParams.type, while the setLN steps use the
                    // bindType argument; run passes the same value for both.
                    broadcastResult("SHARE_ACTION_OK", result.code, result.status, bindParams.type);
                    return result;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        broadcastResult("SHARE_ACTION_FAILED", "", 0, bindParams.type);
        return result;
    }

    public void run() {
        super.run();

        AllBindUserInfo result = null;
        ApperLog.logError("BindUserThread mBindUserParamsInfo");
        if (bindParams != null) {
            result = bindAccount(bindParams.cookie, bindParams.accessToken, bindParams.type, bindParams.force);
        }

        Message msg = new Message();
        // Status 1 maps to what 100. Status 3 maps to what 106, with the server code under
        // "bindresult" and the original request in obj.
        if (result != null && result.status == 1) {
            msg.what = 100;
        } else if (result != null && result.status == 3) {
            Bundle bundle = new Bundle();
            bundle.putString("bindresult", result.code);

            msg.what = 106;
            msg.obj = bindParams;
            msg.setData(bundle);
        }

        // Any other outcome, including a null result or a skipped request, sends an empty message
        // whose what is 0.
        handler.sendMessage(msg);
    }
}
