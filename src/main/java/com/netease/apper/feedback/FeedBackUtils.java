/*
 * Shared helpers for the feedback screens: time formatting for the list adapters, wiring the
 * title-bar back button to the application, and posting a single replaceable notification.
 */
package com.netease.apper.feedback;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.ImageView;

import com.netease.apper.APP;
import com.netease.apper.R;

public final class FeedBackUtils
{

    public static String formatTime(Context context, long l, boolean flag)
    {
        Time time = new Time();
        time.set(l);
        Time time1 = new Time();
        time1.setToNow();
        int i;
        // The flag set is chosen by comparing with the current time: a different year picks the
        // first set, the same year but a different day the second, and the same day the third; a
        // time from earlier today takes the third.
        if (time.year != time1.year)
        {
            i = 527124;
        } else
        if (time.yearDay != time1.yearDay)
        {
            i = 527120;
        } else
        {
            i = 527105;
        }
        // flag adds the same extra bits to whichever set was chosen.
        if (flag)
        {
            i |= 0x11;
        }
        return DateUtils.formatDateTime(context, l, i);
    }

    public static void setupBackButton(Activity activity)
    {
        // The activity is registered with APP before the listener is attached, and its layout must
        // contain top_id_image.
        APP app = (APP)activity.getApplication();
        app.addActivity(activity);
        ImageView imageview = (ImageView)activity.findViewById(R.id.top_id_image);
        imageview.setImageResource(R.drawable.back_button_selector);
        imageview.setOnClickListener(new BackButtonListener(app));
    }

    public static void showNotification(Context context, int i, String s, String s1, String s2, Intent intent, int j)
    {
        NotificationManager notificationmanager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling id j first means a new call replaces, rather than sits beside, a notification
        // already shown with that id.
        notificationmanager.cancel(j);
        Notification notification = new Notification(i, s, System.currentTimeMillis());
        notification.defaults = -1;
        notification.setLatestEventInfo(context, s1, s2, PendingIntent.getActivity(context, 0, intent, 0x8000000));
        notification.flags = notification.flags | 0x10;
        notificationmanager.notify(j, notification);
    }
}
