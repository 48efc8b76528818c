/*
 * Dialog button handler that deletes every row behind FeedBackColumns.contentUri, with no
 * selection, whichever button index is reported.
 */
package com.netease.apper.feedback;

import android.content.DialogInterface;

class ClearAllDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        feedBackList.getContentResolver().delete(FeedBackColumns.contentUri, null, null);
    }

    final FeedBackList feedBackList;

    ClearAllDialogListener(FeedBackList feedbacklist)
    {
        super();
        feedBackList = feedbacklist;
    }
}
