/*
 * Opens the detail page for a tapped installed app. The row's tag holds a JSON string that is
 * parsed for id, hsize, score and name; an id of "-1" gets a toast instead.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.netease.util.AppInfoKeys;
import com.netease.util.AppKeys;
import com.netease.util.FormatUtils;
import com.netease.util.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

class InstalledAppClickListener implements OnClickListener
{
    final ManageActivity activity;
    
    InstalledAppClickListener(ManageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        try
        {
            JSONObject object;
            String uri = view.getTag().toString();
            object = FormatUtils.parseJsonObject(uri);
            String softid = (String) object.get("id");
            activity.installedListView.getPositionForView(view);
            
            // Any other id opens FinalAppPageActivity with a fixed installed status.
            if (!"-1".equals(softid))
            {
                Intent intent = new Intent(activity, FinalAppPageActivity.class);
                intent.putExtra("softid", softid);
                intent.putExtra(AppKeys.STATUS, "已安装");
                // Concatenating with "" turns the size, score and name values, whatever their JSON
                // type, into strings for the extras.
                intent.putExtra(AppInfoKeys.SIZE, object.get("hsize") + "");
                intent.putExtra(AppInfoKeys.SCORE, object.get("score") + "");
                intent.putExtra(AppInfoKeys.NAME, object.get("name") + "");
                intent.putExtra(AppInfoKeys.ICON_URL, "");
                activity.startActivity(intent);
            }
            else
            {
                NetUtils.showToast(activity, activity.getResources().getString(R.string.installed_manage_tip));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
