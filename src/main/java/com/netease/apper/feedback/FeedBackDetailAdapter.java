/*
 * Binds feedback_details rows to chat-style list items. The default SimpleCursorAdapter binding
 * fills the mapped views first, then bindView picks the bubble background, side margins and
 * gravity from the message type in column 4 and formats the time from column 2. These positions
 * assume the cursor follows the feedback_details column order.
 */
package com.netease.apper.feedback;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.netease.apper.R;

class FeedBackDetailAdapter
    extends SimpleCursorAdapter
{

    public FeedBackDetailAdapter(FeedBackDetailList feedbackdetaillist, Context context, int i, Cursor cursor, 
            String as[], int ai[])
    {
        super(context, i, cursor, as, ai);
        detailList = feedbackdetaillist;
        // The margins are 5 and 50 density-independent units converted to pixels and truncated; at
        // density 1.5 they become 7 and 75 pixels.
        float density = detailList.getResources().getDisplayMetrics().density;
        smallMargin = (int)(5F * density);
        largeMargin = (int)(50F * density);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        super.bindView(view, context, cursor);
        // The panel's existing layout params are edited in place, so top and bottom margins are
        // kept and only the left and right margins change.
        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)((LinearLayout)view.findViewById(R.id.feedback_item_panel)).getLayoutParams();
        // type 0 is the user's own message, shown on the right; the other side's replies go left
        if (cursor.getInt(4) != 0)
        {
            view.findViewById(R.id.feedback_content).setBackgroundResource(R.drawable.message_other);
            layoutparams.setMargins(smallMargin, layoutparams.topMargin, largeMargin, layoutparams.bottomMargin);
            layoutparams.gravity = 3;
        } else
        {
            view.findViewById(R.id.feedback_content).setBackgroundResource(R.drawable.message_my);
            layoutparams.setMargins(largeMargin, layoutparams.topMargin, smallMargin, layoutparams.bottomMargin);
            layoutparams.gravity = 5;
        }
        ((TextView)view.findViewById(R.id.feedback_time)).setText(FeedBackUtils.formatTime(detailList, cursor.getLong(2), true));
    }

    final FeedBackDetailList detailList;
    private int largeMargin;
    private int smallMargin;
}
