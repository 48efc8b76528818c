/*
 * Timer-driven push service. Each start sets "ispush" to true, restores the last pushed app id and
 * prepares an intent for the app detail page. It then schedules a polling task. isInPushWindow
 * checks the current time against a stored start and end time. showNotification posts a
 * notification that opens the given intent for an app id. onDestroy cancels the timer and sets
 * "ispush" back to false.
 */
package com.netease.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.netease.apper.FinalAppPageActivity;
import com.netease.util.AppKeys;
import com.netease.util.ApperLog;
import com.netease.util.NetUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PushService extends Service {
    private TimerTask timerTask;
    private NotificationManager notificationManager = null;
    private Timer timer;
    int interval = 30000;
    String lastAppId = "";
    Intent finalPageIntent = null;
    boolean pushEnabled;
    SharedPreferences preferences;
    String deviceId;
    String url;
    String model;
    String token;
    int hour, minute;

    Handler handler = new PushHandler(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Times are compared as minutes since midnight. Equal start and end, including the default
     * 0:00 to 0:00, means no window, and the method returns false.
     */
    public boolean isInPushWindow() {
        int sTime = preferences.getInt("startHour", 0);
        int sTimeMinute = preferences.getInt("startMinute", 0);
        int eTime = preferences.getInt("endHour", 0);
        int eTimeMinute = preferences.getInt("endMinute", 0);

        Map timeMap = NetUtils.getCurrentHourMinute();
        int hour_time = (Integer) timeMap.get("hour");
        int minute_time = (Integer) timeMap.get("minute");

        int startsum = sTime * 60 + sTimeMinute;
        int endsum = eTime * 60 + eTimeMinute;
        int cursum = hour_time * 60 + minute_time;
        ApperLog.logInfo("PushService: " + " startsum:" + startsum + ",cursum:"
                + cursum + ",endsum" + endsum);
        // For example, 22:00 to 06:30 gives startsum 1320 and endsum 390. The wrapping branch then
        // accepts 23:15 (1395) and 05:00 (300) but rejects 12:00 (720).
        if (!(startsum < endsum)) {
            if (!(startsum > endsum)) {
                return false;
            } else {
                // the window wraps past midnight
                if (cursum >= startsum || cursum <= endsum) {
                    return true;
                } else {
                    return false;
                }
            }

        } else {
            // Both ends are inclusive: with 09:00 to 17:00 (540 to 1020), minute 1020 itself is
            // still inside.
            if (!(cursum >= startsum && (cursum <= endsum))) {
                return false;
            } else {
                return true;
            }

        }

    }

    final void showNotification(Intent it, String appid, String title, String content,
                                String detail, int type, int resId, boolean fromTiming) {
        Notification notification = new Notification(resId,
                title, System.currentTimeMillis());
        // The type serves as both the notification id and the pending-intent request code, so a
        // new notification of the same type replaces the old one.
        notificationManager.cancel(type);

        boolean sound = preferences.getBoolean("sound_tip", false);
        // The default sound is left off only when "sound_tip" is true and the call comes from the
        // timer; every other combination plays it.
        if (!sound)
            notification.defaults = Notification.DEFAULT_SOUND;
        else if (!fromTiming)
            notification.defaults = Notification.DEFAULT_SOUND;
        ApperLog.logInfo("PushService: soundtip:" + sound);
        ApperLog.logInfo("PushService: istimer:" + fromTiming);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        PendingIntent contentIntent = null;
        //point to apppage

        it.putExtra("softid", appid);
        // These extras are written into the caller's intent object, so they remain on it for later
        // calls.
        it.putExtra(AppKeys.SOURCE, "");
        it.putExtra("push", true);
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take these new extras.
        contentIntent = PendingIntent.getActivity(PushService.this, type, it,
                PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(PushService.this, content, detail,
                contentIntent);
        notificationManager.notify(type, notification);

    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        timer = null;
        preferences.edit().putBoolean("ispush", false).commit();
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        preferences.edit().putBoolean("ispush", true).commit();
        ApperLog.logInfo("PushService is start");
        super.onStart(intent, startId);
        lastAppId = preferences.getString("lastappid", "");
        finalPageIntent = new Intent(PushService.this, FinalAppPageActivity.class);
        if (timer != null)
            timer.cancel();
        timer = new Timer();
        timerTask = new PushPollTask(this);

        // The first run comes after 100 ms, then every 1800000 ms (30 minutes). The earlier timer
        // is cancelled above, so a restart leaves only this one scheduled.
        timer.schedule(timerTask, 100, 1800000L);

    }
}
