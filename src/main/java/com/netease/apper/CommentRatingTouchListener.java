/*
 * Refreshes the rating description on each touch of the rating bar, reading the rating the bar
 * holds before it processes that touch.
 */
package com.netease.apper;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class CommentRatingTouchListener implements OnTouchListener
{
    final FinalAppPageCommentsActivity activity;
    
    CommentRatingTouchListener(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        float rate = activity.ratingBar.getRating();
        
        activity.setRatingDescription(rate);
        
        // Returning false lets the bar still handle the touch and change its rating.
        return false;
    }
}
