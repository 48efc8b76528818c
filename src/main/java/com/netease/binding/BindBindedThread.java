/*
 * Runs on its own thread to ask the server whether the open account id given at construction is
 * bound, then broadcasts the outcome. run calls checkBinded, which posts the id using the stored
 * "cookie" preference as passport. A parsed reply with status 1 syncs the bound accounts into
 * ShareAccountHelper; if no name or logo choice is stored yet, it also calls requestSetLN to pick
 * the current bind type for both. Every reply that parses ends in a SHARE_ACTION_OK broadcast
 * carrying the server code and status, and an empty or unparseable reply ends in
 * SHARE_ACTION_FAILED.
 */
package com.netease.binding;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.netease.db.ShareAccountHelper;
import com.netease.types.AllBindUserInfo;
import com.netease.types.SetLNResultInfo;
import com.netease.util.ApperLog;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * to query binded account status from server side.
 */
public class BindBindedThread extends Thread {

    private Context context;
    /**
     * Open account id sent as "ouid"; an empty value makes checkBinded return without any request
     * and without any broadcast.
     */
    private String userId = "";
    /**
     * Bind type used for both the name and the logo in requestSetLN, and sent as the "type" extra
     * of every broadcast.
     */
    private int bindType = 0;

    public BindBindedThread(Context c, String uid, int type) {
        context = c;
        userId = uid;
        bindType = type;
    }

    /**
     * Posts the bind type as both "nametype" and "logotype". Returns null for an empty passport or
     * an empty reply. A reply that fails to parse still yields the SetLNResultInfo created before
     * parsing, so callers check its status rather than only testing for null.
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
     * Receivers read the extras "type", "code" and "st"; the failure path passes an empty code and
     * an st of 0.
     */
    private void broadcastResult(String action, String code, int st, int weiboType) {
        Intent intent = new Intent(action);
        intent.putExtra("type", weiboType);
        intent.putExtra("code", code);
        intent.putExtra("st", st);
        context.sendBroadcast(intent);
    }

    /**
     * Asks the server whether the open account is bound and broadcasts the result.
     */
    public void checkBinded() {
        int weiboType = bindType;
        String openId = userId;

        if (TextUtils.isEmpty(openId)) {
            return;
        }

        ApperLog.logError("BindBindedThread url http://api.portal.example/oauthapi13/binding/binded");
        String response;
        // The passport is the saved "cookie" preference, or empty if none is saved. An empty value
        // is still posted here, while requestSetLN returns null for it.
        String passport = PreferenceManager.getDefaultSharedPreferences(context).getString("cookie", "");
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("ouid", openId));
        postData.add(new BasicNameValuePair("version", "1.4.5"));
        response = HttpClient.postForm(postData, "http://api.portal.example/oauthapi13/binding/binded", passport, context);
        ApperLog.logError("BindBindedThread results " + response);

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jobject = new JSONObject(response);
                if (jobject != null) {
                    AllBindUserInfo result = new AllBindUserInfo();
                    result.readFromJson(jobject);

                    // Only status 1 touches local storage; other statuses are still broadcast as
                    // SHARE_ACTION_OK, with the server's status in "st".
                    if (result.status == 1) {
                        ShareAccountHelper.syncAccounts(result.bindUsers, context, result.loginStatus, result.notifyStatus);
                        // setLN runs only when either the name or the logo choice is missing. Both
                        // choices are stored only when the server answers with status 1.
                        if(!ShareAccountHelper.hasLogoSelected(context) || !ShareAccountHelper.hasNameSelected(context)) {
                            SetLNResultInfo ret = requestSetLN(passport, weiboType);
                            if(ret != null && ret.status == 1) {
                                ShareAccountHelper.setNameSelected(context, weiboType, 1);
                                ShareAccountHelper.setLogoSelected(context, weiboType, 1);
                            }
                        }
                    }

                    broadcastResult("SHARE_ACTION_OK", result.code, result.status, weiboType);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached after an empty reply or a JSON parse error.
        broadcastResult("SHARE_ACTION_FAILED", "", 0, weiboType);
    }

    public void run() {
        super.run();

        checkBinded();
    }

}
