/*
 * Column names and content URI of the feedback_details table, which holds the messages of each
 * thread; FeedBackDetailList queries this projection ordered by time.
 */
package com.netease.apper.feedback;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedBackDetailColumns
    implements BaseColumns
{
    public static final String projection[] = {
        "_id", "fid", "time", "content", "type"
    };
    public static final Uri contentUri = Uri.parse("content://com.netease.apper.provider.feedback/feedback.details");

}
