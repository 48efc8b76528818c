/*
 * Click handler that opens CaptureActivity from the main tab screen, with the held MainTabActivity
 * serving as both the intent's context and the activity that starts it.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.netease.barcoder.CaptureActivity;

class CaptureClickListener implements OnClickListener
{
    final MainTabActivity activity;
    
    CaptureClickListener(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }
}
