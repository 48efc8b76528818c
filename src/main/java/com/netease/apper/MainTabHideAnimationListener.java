/*
 * Finishes hiding the main tab bar: once the hide animation ends, it sets the tab widget layout to
 * GONE so the bar stops taking up space; start and repeat do nothing.
 */
package com.netease.apper;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class MainTabHideAnimationListener implements AnimationListener
{
    final MainTabActivity activity;
    
    MainTabHideAnimationListener(MainTabActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        activity.tabWidgetLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
