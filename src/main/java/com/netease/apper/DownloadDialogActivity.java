/*
 * Asks whether to download one or more apps now or only add them to the download list, then starts
 * the work and closes. onCreate reads either a serialized app list under "app_info", or
 * comma-separated ids under "app_id" with an optional push flag. downloadAndFinish sends the list
 * through a MultiDownloadThread and the ids through the download service. For pushed batches it
 * posts a status-bar notice built from the Notification and RemoteViews prepared in onCreate.
 */
package com.netease.apper;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.RemoteViews;

import com.netease.db.DownloadDao;
import com.netease.util.NetUtils;
import com.netease.appmanager.download.MultiDownloadThread;

import java.io.Serializable;
import java.util.ArrayList;

public class DownloadDialogActivity extends Activity {
	
	private Button startButton;
	private Button addToListButton;
	SharedPreferences prefs;
	/**
	 * Set only from "app_info"; when present, downloadAndFinish uses it and ignores appIds.
	 */
	ArrayList appList;
	private String appIds;
	private RemoteViews remoteViews;
	private Notification notification;
	private NotificationManager notificationManager;
	private String pushFlag;
	
	/**
	 * With appList, a broadcast goes out and a MultiDownloadThread starts, cancelled first when
	 * isStartNow is false. With appIds, ids already known to DownloadDao are skipped and the rest
	 * go to the download service, paused when not starting now. Known ids are read once, so an id
	 * repeated in the string, as in "12,34,12", is sent twice if it is new. The notice counts all
	 * split ids, 3 in that example, skipped or not. The activity finishes on every path.
	 */
	void downloadAndFinish(boolean isStartNow) {
		if (appList != null) {
			Intent intent = new Intent("download_from_dialog");
			sendBroadcast(intent);
			MultiDownloadThread thread = new MultiDownloadThread(appList, this);
			if (!isStartNow) {
				thread.cancel();
			}
			thread.setCallback(new DownloadDialogCallback(this, isStartNow));
			thread.start();
		} else if (appIds != null) {
			String[] split = appIds.split(",");
			ArrayList downloadIds = DownloadDao.getSoftIds((APP) getApplication());
			for (int i=0; i<split.length; i++) {
				if (!downloadIds.contains(split[i])) {
					NetUtils.startDownloadService(this, split[i], null, !isStartNow, pushFlag);
				}
			}
			if (split.length > 1) {
				showPushNotice(isStartNow, split.length);
			}
		}
		finish();
	}

	/**
	 * Posts nothing unless the ids came with a push flag; the count fills the format string of
	 * either the download message or the add-to-list message.
	 */
	final void showPushNotice(boolean isStartNow, int len) {
		if (this.pushFlag != null) {
			if (isStartNow) {
				showNotification(String.format(getResources().getString(R.string.flash_push_download), len));
			} else {
				showNotification(String.format(getResources().getString(R.string.flash_push_addto_list), len));
			}
		}
	}
	
	public void initViews() {
		startButton = (Button) findViewById(R.id.start_download);
		addToListButton = (Button) findViewById(R.id.add_to_list);

		bindButtons();
	}
	
	/**
	 * Needs onCreate to have built notification and remoteViews. The fixed id 67890 makes each
	 * notice replace the last one, FLAG_UPDATE_CURRENT refreshes the extras of an existing pending
	 * intent, and a tap brings MainTabActivity forward and clears the notice.
	 */
	public void showNotification(String noticefy) {
		notification.tickerText = noticefy;
		notification.contentView = remoteViews;
		remoteViews.setTextViewText(R.id.flash_push_notify, noticefy);
		Intent pushNotifyIntent = new Intent(this, MainTabActivity.class);
		pushNotifyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		pushNotifyIntent.putExtra("noticefy", true);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, pushNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(67890, notification);
	}
	public void bindButtons() {
		startButton.setOnClickListener(new DownloadDialogConfirmClickListener(this));
		addToListButton.setOnClickListener(new DownloadDialogCancelClickListener(this));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.push_dialog_layout);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.stat_download_icon, "", System.currentTimeMillis());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	Serializable object = bundle.getSerializable("app_info");
        	if (object != null) {
        		appList = (ArrayList) object;
        	} else {
	        	appIds = bundle.getString("app_id");
	    		this.pushFlag = bundle.getString("push_flag");
        	}
        } else {
        	finish();
        }
        initViews();
        remoteViews = new RemoteViews(this.getPackageName(), R.layout.flash_push_notify_layout);
    }
    
    /**
     * Back counts as adding to the list: operation 2 is committed to the default preferences
     * before downloadAndFinish(false) runs, and the key event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("operation", 2);
			editor.commit();
			downloadAndFinish(false);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
    }
}
