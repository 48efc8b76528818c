/*
 * Click handler on the comment screen that opens LogoSettingActivity, with the
 * FinalAppPageCommentsActivity as both the intent's context and the launcher.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class LogoSettingClickListener implements OnClickListener
{
    final FinalAppPageCommentsActivity activity;
    
    LogoSettingClickListener(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, LogoSettingActivity.class);
        
        activity.startActivity(intent);
    }
}
