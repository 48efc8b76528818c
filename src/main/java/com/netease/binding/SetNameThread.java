/*
 * Sends the user's chosen display name for one bind type to the server on a worker thread and
 * returns the parsed SimpleBindResultInfo to a Handler. run reads cookie, type and name from
 * BindRequestInfo, calls requestSetName, and sends what 103 with the type in arg1 and the result
 * under "SetNameThread". A null request still sends the message, with arg1 0 and a null result.
 */
package com.netease.binding;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.netease.types.BindRequestInfo;
import com.netease.types.SimpleBindResultInfo;
import com.netease.util.ApperLog;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetNameThread extends Thread {

    private Context context;

    private BindRequestInfo bindParams;

    private Handler handler;

    public SetNameThread(Context c, BindRequestInfo params, Handler h) {
        context = c;
        bindParams = params;
        handler = h;
    }

    /**
     * st is the name to set; when it is empty, only "type" is posted. Returns null for an empty
     * passport, an empty reply or a parse error.
     */
    public SimpleBindResultInfo requestSetName(String passport, int weiboType, String st) {
        SimpleBindResultInfo ret = null;
        if(TextUtils.isEmpty(passport)) {
            return null;
        }

        ApperLog.logError("SetNameThread url http://api.portal.example/oauthapi13/setname");
        String response;
        List<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>();
        postData.add(new BasicNameValuePair("type", String.valueOf(weiboType)));

        if(!TextUtils.isEmpty(st)) {
            postData.add(new BasicNameValuePair("name", st));
        }

        response = HttpClient.postForm(postData, "http://api.portal.example/oauthapi13/setname", passport, context);
        ApperLog.logError("SetNameThread result " + response);

        try {
            if (!TextUtils.isEmpty(response)) {
                ret = new SimpleBindResultInfo();
                JSONObject jobject = new JSONObject(response);
                ret.readFromJson(jobject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Drops the partly read object, so a parse error reaches the handler as a null result,
            // just like an empty reply.
            ret = null;
        }

        return ret;
    }

    public void run() {
        super.run();

        int type = 0;
        SimpleBindResultInfo result = null;

        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 103;
        if (bindParams != null) {
            result = requestSetName(bindParams.cookie, bindParams.type, bindParams.name);
            type = bindParams.type;
        }

        bundle.putParcelable("SetNameThread", result);
        // arg1 carries the bind type so the receiver can match the result; it is 0 when bindParams
        // was null.
        msg.arg1 = type;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
