/*
 * Dialog button handler that removes all rows under FeedBackColumns.contentUri, passing no
 * selection and ignoring which button was pressed.
 */
package com.netease.apper.feedback;

import android.content.DialogInterface;

class ClearAllListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        feedBackList.getContentResolver().delete(FeedBackColumns.contentUri, null, null);
    }

    final FeedBackList feedBackList;

    ClearAllListener(FeedBackList feedbacklist)
    {
        super();
        feedBackList = feedbacklist;
    }
}
