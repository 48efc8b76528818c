/*
 * Broadcast receiver for the manage screen that updates the manage button of installed apps. For
 * software-change and start-download broadcasts that carry a non-empty msoftid, it hands the
 * intent to the activity. It then rewrites the managebutton JSON of each matching installed app
 * and refreshes the merged adapter. Download-progress broadcasts only redraw the installed list.
 * Every broadcast ends by reloading the downloading list.
 */
package com.netease.apper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.netease.db.DownloadDao;
import com.netease.util.ApperLog;
import com.netease.util.FormatUtils;

class ManageSoftwareReceiver extends BroadcastReceiver{
    final ManageActivity activity;
    
    ManageSoftwareReceiver(ManageActivity manageActivity){
        this.activity = manageActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ApperLog.logInfo("ManageActivity--------------------" + intent.getAction() + intent.getStringExtra("msoftid"));
        String action = intent.getAction();
        if (action.equals("com.netease.action.softwarechange") || action.equals("com.netease.action.softstartdown")) {
            Bundle bundle = intent.getExtras();
            // When the extras or msoftid are missing, softids stays empty or null and the per-app
            // update is skipped.
            String softids = "";
            if(bundle != null){
                softids = bundle.getString("msoftid");
            }
            if (softids != null && !softids.equals("")) {
                activity.handleBroadcastIntent(intent);
                //遍历已安装的列表,更新按钮的显示
                int downloadsSize = activity.installedApps.size();
                for(int idx = 0 ; idx < downloadsSize; idx++){
                    HashMap map = (HashMap) activity.installedApps.get(idx);
                    if(map != null){
                        // An app map without an id is treated as having an empty id.
                        String tempsoftid = map.get("id") == null ? "" : map.get("id").toString();
                        // softids can be a comma-separated list, such as the one the delete
                        // handler sends, and only apps found in it are changed.
                        if(FormatUtils.containsItem(softids, tempsoftid)){
                            HashMap download = DownloadDao.getBySoftId(activity.app.getDatabase(), tempsoftid, activity.app);
                            // The status is empty when the app has no download record, so none of
                            // the status cases below apply.
                            String status =  download == null ? "" : (String)download.get("status");
                            //获取按钮状态描述字段,更新显示
                            JSONObject buttonjson = (JSONObject)map.get("managebutton");
                            try {
                                // Order of checks: a start-download action always shows the
                                // downloading label. Otherwise the cancel extra, which defaults to
                                // true when absent, shows the update label. Only cancel set to
                                // false falls back to the stored status.
                                if (action.equals("com.netease.action.softstartdown")) {
                                    buttonjson.put("btntext", "下载中");
                                    buttonjson.put("installUpdate", false);
                                } else if (intent.getBooleanExtra("cancel", true)) {
                                    //如果是 true 则显示 更新 按钮
                                    buttonjson.put("btntext", "更新");
                                    buttonjson.put("installUpdate", false);
                                } else {
                                    //如果是false 则按下载状态显示按钮
                                    if ("1".equals(status)) {
                                        // Status 1 shows the install label with installUpdate set
                                        // to true, and status 9 or 0 shows the downloading label;
                                        // any other status leaves the JSON unchanged.
                                        buttonjson.put("btntext", "安装");
                                        buttonjson.put("installUpdate", true);
                                    } else if ("9".equals(status) || "0".equals(status)) {
                                        buttonjson.put("btntext", "下载中");
                                        buttonjson.put("installUpdate", false);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The same JSONObject is stored back under its key so the rows show
                            // the new text when the list redraws.
                            map.put("managebutton", buttonjson);
                        }
                    }
                }
                activity.installedMergeAdapter.notifyDataSetChanged();
            }
        } else if (intent != null) {
            // The installed adapter may not exist yet, so it is refreshed only when it is not
            // null.
            if ("com.netease.action.softdownloading".equals(intent.getAction())) {
                if (activity.installedAdapter != null)
                    activity.installedAdapter.notifyDataSetChanged();
            }
        }
        // This runs for every action, including those that matched no branch.
        activity.loadDownloadingList();
    }
}
