/*
 * Background thread that counts the rows under FeedBackColumns.contentUri and, when the count is
 * zero, closes the FeedBackList it was given and opens CreateNewFeedBack instead. A null cursor,
 * an empty result or a non-zero count leaves the list open.
 */
package com.netease.apper.feedback;

import android.content.Intent;
import android.database.Cursor;

class FeedBackCountChecker extends Thread
{

    @Override
    public void run()
    {
        Object obj = feedBackList.getContentResolver().query(FeedBackColumns.contentUri, new String[] {
            "count(*)"
        }, null, null, null);
        if (obj != null)
        {
            boolean isEmpty = ((Cursor) (obj)).moveToFirst() && ((Cursor) (obj)).getInt(0) == 0;
            ((Cursor) (obj)).close();
            // no feedback yet: go straight to creating one
            if (isEmpty)
            {
                feedBackList.finish();
                obj = new Intent(feedBackList, CreateNewFeedBack.class);
                feedBackList.startActivity(((Intent) (obj)));
            }
        }
    }

    final FeedBackList feedBackList;

    FeedBackCountChecker(FeedBackList feedbacklist)
    {
        super();
        feedBackList = feedbacklist;
    }
}
