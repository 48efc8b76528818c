/*
 * Click handler that starts CreateNewFeedBack from the given FeedBackList; unlike
 * FeedBackCountChecker, it leaves the list activity running underneath.
 */
package com.netease.apper.feedback;

import android.content.Intent;
import android.view.View;

class NewFeedBackClickListener
    implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(feedBackList, CreateNewFeedBack.class);
        feedBackList.startActivity(intent);
    }

    final FeedBackList feedBackList;

    NewFeedBackClickListener(FeedBackList feedbacklist)
    {
        super();
        feedBackList = feedbacklist;
    }
}
