/*
 * Hides the manage-guide overlay and stores manage_guide as false in preferences, with commit
 * writing the value before the method returns.
 */
package com.netease.apper;

import android.view.View;
import android.view.View.OnClickListener;

class GuideDismissClickListener implements OnClickListener
{
    final MainTabActivity activity;
    
    GuideDismissClickListener(MainTabActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.manageGuide.setVisibility(View.GONE);
        activity.preferences.edit().putBoolean("manage_guide", false).commit();
    }
}
