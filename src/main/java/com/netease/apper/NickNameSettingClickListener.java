/*
 * Click handler on the comment screen that opens NickNameSettingActivity, with the
 * FinalAppPageCommentsActivity as both the intent's context and the launcher.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class NickNameSettingClickListener implements OnClickListener
{
    final FinalAppPageCommentsActivity activity;
    
    NickNameSettingClickListener(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, NickNameSettingActivity.class);
        
        activity.startActivity(intent);
    }
}
