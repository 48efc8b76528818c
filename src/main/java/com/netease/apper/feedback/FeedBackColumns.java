/*
 * Column names and content URI of the feedbacks table that FeedBackProvider serves.
 */
package com.netease.apper.feedback;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FeedBackColumns
    implements BaseColumns
{

    /**
     * FeedBackList reads index 1 as fid and index 3 as content, so this order must be kept.
     */
    public static final String projection[] = {
        "_id", "fid", "time", "content", "reply", "read"
    };
    public static final Uri contentUri = Uri.parse("content://com.netease.apper.provider.feedback/feedbacks");

}
