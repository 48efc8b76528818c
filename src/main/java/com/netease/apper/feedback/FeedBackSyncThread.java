/*
 * Background job that fetches replies for the feedback ids already stored on the device and
 * records them as detail messages. It reads every fid from the feedbacks table, passes the list to
 * EventStats.filterList, inserts each returned FeedBackItem into feedback_details, and then asks
 * the FeedBackReceiver to post a notification whose target depends on how many distinct feedbacks
 * got replies.
 */
package com.netease.apper.feedback;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.netease.model.FeedBackItem;
import com.netease.util.EventStats;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

class FeedBackSyncThread extends Thread
{

    @Override
    public void run()
    {
        Object obj = context.getContentResolver().query(FeedBackColumns.contentUri, new String[] {
            "fid"
        }, null, null, null);
        ArrayList arraylist = new ArrayList();
        if (obj != null)
        {
            for (; ((Cursor) (obj)).moveToNext(); arraylist.add(((Cursor) (obj)).getString(0))) { }
            ((Cursor) (obj)).close();
        }
        // With no stored feedback nothing is requested and no notification is shown.
        if (!arraylist.isEmpty())
        {
            obj = EventStats.filterList(arraylist);
            Object obj1 = obj;
            // A null result is treated as an empty list, so nothing is inserted and no
            // notification follows.
            if (obj == null)
            {
                obj1 = new ArrayList();
            }
            obj = new HashSet();
            FeedBackItem item;
            ContentValues contentvalues;
            for (Iterator iterator = ((List) (obj1)).iterator(); iterator.hasNext(); ((HashSet) (obj)).add(item.getFid()))
            {
                item = (FeedBackItem)iterator.next();
                contentvalues = new ContentValues();
                contentvalues.put("fid", item.getFid());
                contentvalues.put("time", Long.valueOf(item.getDate().getTime()));
                contentvalues.put("content", item.getContent());
                // Type 1 marks the row as a reply, which FeedBackDetailAdapter draws on the
                // opposite side from the user's own type 0 messages.
                contentvalues.put("type", Integer.valueOf(1));
                context.getContentResolver().insert(FeedBackDetailColumns.contentUri, contentvalues);
            }

            // replies for several feedbacks open the list, replies for one open its details
            Intent intent = new Intent();
            // The set holds distinct fids: items for A, A and B give size 2 and open the list;
            // items for A and A give size 1 and open A's details; an empty set posts nothing.
            if (((HashSet) (obj)).size() > 1)
            {
                intent.setClass(context, FeedBackList.class);
                receiver.showReplyNotification(context, intent);
            } else
            if (((HashSet) (obj)).size() == 1)
            {
                intent.setClass(context, FeedBackDetailList.class);
                // With one distinct fid every item shares it, so the first item's fid is the right
                // one to pass.
                intent.putExtra("fid", ((FeedBackItem)((List) (obj1)).get(0)).getFid());
                receiver.showReplyNotification(context, intent);
                return;
            }
        }
    }

    final Context context;
    final FeedBackReceiver receiver;

    FeedBackSyncThread(FeedBackReceiver feedbackreceiver, Context context1)
    {
        super();
        receiver = feedbackreceiver;
        context = context1;
    }
}
