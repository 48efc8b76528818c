/*
 * Binds feedbacks rows to list items by hand: content from column 3, formatted time from column 2,
 * reply text from column 4 and an icon chosen by column 5, following the feedbacks table column
 * order.
 */
package com.netease.apper.feedback;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.netease.apper.R;

class FeedBackListAdapter
    extends SimpleCursorAdapter
{

    public FeedBackListAdapter(FeedBackList feedbacklist, Context context, int i, Cursor cursor, String as[], int ai[])
    {
        super(context, i, cursor, as, ai);
        feedBackList = feedbacklist;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        ((TextView)view.findViewById(R.id.feedback_content)).setText(cursor.getString(3));
        ((TextView)view.findViewById(R.id.feedback_time)).setText(FeedBackUtils.formatTime(feedBackList, cursor.getLong(2), true));
        TextView replyView = (TextView)view.findViewById(R.id.feedback_reply);
        ImageView readView = (ImageView)view.findViewById(R.id.feedback_img);
        // A null or empty reply shows the no_feedback string instead of a blank line.
        if (TextUtils.isEmpty(cursor.getString(4)))
        {
            replyView.setText(R.string.no_feedback);
        } else
        {
            replyView.setText(cursor.getString(4));
        }
        // Only a read value of 0 shows the unread icon; any other value shows the read one.
        if (cursor.getInt(5) == 0)
        {
            readView.setImageResource(R.drawable.feedback_no_read);
            return;
        } else
        {
            readView.setImageResource(R.drawable.feedback_read);
            return;
        }
    }

    final FeedBackList feedBackList;
}
