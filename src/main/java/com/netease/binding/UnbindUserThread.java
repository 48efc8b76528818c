/*
 * Unbinds one account type from the passport's session on a worker thread and reports to a Handler
 * with what 101. unbindAccount posts the type. On status 1 it first sends the result to the
 * handler, then syncs the remaining accounts, clears the stored entry for the unbound type and
 * asks setLN to pick name and logo types from what ShareAccountHelper now reports. run sends the
 * message itself only when the result is null or its status is not 1, so a run with a request
 * sends exactly one 101 message.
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
import com.netease.types.BindUserInfo;
import com.netease.types.SetLNResultInfo;
import com.netease.util.ApperLog;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindUserThread extends Thread {

    private Context context;

    private BindRequestInfo bindParams;

    private Handler handler;

    public UnbindUserThread(Context c, BindRequestInfo params, Handler h) {
        context = c;
        bindParams = params;
        handler = h;
    }

    /**
     * Returns null for an empty passport or an empty reply. A parse error can return a partly read
     * result, which run reports unless its status is 1.
     */
    private AllBindUserInfo unbindAccount(String passport, int type) {
        AllBindUserInfo result = null;

        if (TextUtils.isEmpty(passport)) {
            return result;
        }

        ApperLog.logError("UnBindNeteaseAccount url http://api.portal.example/oauthapi13/unbinding/2");
        String response;
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("type", String.valueOf(type)));
        postData.add(new BasicNameValuePair("version", "1.4.5"));

        response = HttpClient.postForm(postData, "http://api.portal.example/oauthapi13/unbinding/2", passport, context);
        ApperLog.logError("UnbindUserThread result " + response);

        try {
            if (!TextUtils.isEmpty(response)) {
                result = new AllBindUserInfo();
                JSONObject jobject = new JSONObject(response);
                result.readFromJson(jobject);
                if(result.status == 1) {
                    List<BindUserInfo> users = result.bindUsers;
                    // The handler hears of success before local storage is updated, so it cannot
                    // rely on the synced accounts or the new name and logo choices being stored
                    // yet.
                    sendUnbindResult(result);
                    ShareAccountHelper.syncAccounts(users, context, result.loginStatus, result.notifyStatus);
                    // Overwrites the stored entry for the unbound type with empty strings and 0.
                    ShareAccountHelper.saveAccount(context, type, "", "", "", 0);

                    // Name and logo types are read after the sync and the clear above, so they
                    // come from the updated local state.
                    int nameType = ShareAccountHelper.getBoundType(context, "name_select_status");
                    int logoType = ShareAccountHelper.getBoundType(context, "logo_select_status");
                    SetLNResultInfo ret = requestSetLN(passport, nameType, logoType);
                    // Only status 1 stores the choices; other statuses leave the stored name and
                    // logo selection unchanged.
                    if(ret != null && ret.status > 0) {
                        if(ret.status == 1) {
                            ShareAccountHelper.setNameSelected(context, nameType, 1);
                            ShareAccountHelper.setLogoSelected(context, logoType, 1);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike the setLN helpers in the other threads, this one takes the name type and the logo
     * type separately.
     */
    private SetLNResultInfo requestSetLN(String passport, int nameType, int logoType) {
        SetLNResultInfo ret = null;
        if(TextUtils.isEmpty(passport)) {
            return null;
        }

        ApperLog.logError("setLN url http://api.portal.example/oauthapi13/setln");
        String response;
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("nametype", String.valueOf(nameType)));
        postData.add(new BasicNameValuePair("logotype", String.valueOf(logoType)));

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

    private void sendUnbindResult(AllBindUserInfo result) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 101;
        bundle.putParcelable("UnbindUserThread", result);
        // Reads bindParams without a null check; run reaches this only when bindParams is set.
        msg.arg1 = bindParams.type;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    public void run() {
        super.run();
        if (bindParams != null) {
            AllBindUserInfo result = unbindAccount(bindParams.cookie, bindParams.type);
            if (result == null || result.status != 1) {
                sendUnbindResult(result);
            }
        }
    }
}
