/*
 * Keeps the rating description in step with the rating bar by passing every new value, whether set
 * by the user or by code, to setRatingDescription.
 */
package com.netease.apper;

import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;

class CommentRatingChangeListener implements OnRatingBarChangeListener
{
    final FinalAppPageCommentsActivity activity;
    
    CommentRatingChangeListener(FinalAppPageCommentsActivity activity)
    {
        this.activity = activity;
    }

    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
    {
        activity.setRatingDescription(rating);
    }
}
