/*
 * On a background thread, fetches self-update info from UpdateApi.getSelfUpdate and compares its
 * vc with the value getAppCount returns for com.netease.apper. A higher vc sends message 0 with
 * the url and notes to uiHandler. Otherwise, the notes go out as message 1, once per change of the
 * netversion string, which is tracked in the app_version preference.
 */
package com.netease.apper;

import android.os.Bundle;
import android.os.Message;

import com.netease.appdetail.UpdateApi;
import com.netease.util.ApperLog;

import org.json.JSONObject;

class VersionCheckThread extends Thread
{
    final MainTabActivity activity;
    
    VersionCheckThread(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        String url = "";
        String content = "";
        int mvc = 0;
        int vc = 0;
        JSONObject jo = UpdateApi.getSelfUpdate(activity);
        
        try
        {
            // A null reply sends nothing.
            if (jo != null)
            {
                // A null vc counts as 1; otherwise vc must parse as an integer, or the exception
                // is caught and nothing is sent.
                vc = jo.isNull("vc") ? 1 : new Integer(jo.getString("vc"));
                
                if (!jo.isNull("u"))
                {
                    url = jo.getString("u");
                }
                
                if (!jo.isNull("d"))
                {
                    content = jo.getString("d");
                }
                
                ApperLog.logInfo("vc:" + vc);
                
                mvc = UpdateApi.getAppCount(activity, "com.netease.apper");
                ApperLog.logInfo("mvc:" + mvc);
                
                Message message = new Message();
                Bundle bundle = new Bundle();
                
                // For example, vc 12 against 10 offers the update, while 12 against 12 goes to the
                // notes branch.
                if (mvc < vc)
                {
                    bundle.putString("url", url);
                    bundle.putString("content", content);
                    message.what = 0;
                    message.setData(bundle);
                    activity.uiHandler.sendMessage(message);
                }
                else
                {
                    String v = activity.preferences.getString("app_version", "");
                    String netVersion = activity.getResources().getString(R.string.netversion);
                    
                    // Storing netVersion before sending means the notes show only on the first
                    // check after the string changes.
                    if (!v.equals(netVersion))
                    {
                        activity.preferences.edit().putString("app_version", netVersion).commit();
                        bundle.putString("content", content);
                        message.what = 1;
                        message.setData(bundle);
                        activity.uiHandler.sendMessage(message);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
