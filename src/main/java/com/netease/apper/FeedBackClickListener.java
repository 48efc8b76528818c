/*
 * Click handler on the about screen that opens the FeedBackList screen, with the AboutActivity as
 * both the intent's context and the launcher.
 */
package com.netease.apper;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.netease.apper.feedback.FeedBackList;

class FeedBackClickListener implements OnClickListener
{
    final AboutActivity activity;
    
    FeedBackClickListener(AboutActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, FeedBackList.class);
        
        activity.startActivity(intent);
    }
}
