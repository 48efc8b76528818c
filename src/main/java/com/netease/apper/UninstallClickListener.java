/*
 * Asks the system to uninstall the app whose package name is stored as the tapped view's tag,
 * after first reporting an appmanage stats event.
 */
package com.netease.apper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.netease.util.EventStats;

class UninstallClickListener implements OnClickListener
{
    final ManageActivity activity;
    
    UninstallClickListener(ManageActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View view)
    {
        Uri packageURI;

        try
        {
            // 统计
            EventStats.reportEvent(activity, "appmanage", "卸载");
            
            // For example, the tag com.example.app gives package:com.example.app for
            // ACTION_DELETE; a null tag throws, and the exception is caught.
            packageURI = Uri.parse("package:" + view.getTag().toString());
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
                    packageURI);
            activity.startActivity(uninstallIntent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
