/*
 * Dialog handler that deletes one feedback row, building its URI from FeedBackColumns.contentUri
 * plus the id in column 0 of the stored cursor. The id is read only when the button is clicked, so
 * the cursor must still be positioned on the chosen row at that moment.
 */
package com.netease.apper.feedback;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

class DeleteItemListener
    implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        Uri uri = ContentUris.withAppendedId(FeedBackColumns.contentUri, cursor.getInt(0));
        feedBackList.getContentResolver().delete(uri, null, null);
    }

    final Cursor cursor;
    final FeedBackList feedBackList;

    DeleteItemListener(FeedBackList feedbacklist, Cursor cursor1)
    {
        super();
        feedBackList = feedbacklist;
        cursor = cursor1;
    }
}
