/*
 * Exercises the push features against StandInServer. PushService polls the server and posts a
 * notification for a new app, and a configured time window decides whether that notification makes
 * a sound. FlashPushService takes app ids queued on the server; on a mobile network it offers them
 * in DownloadDialogActivity, and on Wi-Fi it downloads them. The app and the tests share state
 * through the default SharedPreferences. The flash-push tests log in first, then have the service
 * requested through NetUtils or the manage tab. runRequestedFlashPush then runs the requested
 * intent, because Robolectric only records started services.
 */
package com.netease.service;

import static host.Host.network;
import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import com.netease.apper.DownloadDialogActivity;
import com.netease.apper.FinalAppPageActivity;
import com.netease.apper.APP;
import com.netease.apper.MainTabActivity;
import com.netease.apper.ManageActivity;
import com.netease.apper.R;
import com.netease.db.DownloadDao;
import com.netease.util.HttpClient;
import com.netease.util.NetUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);


	/**
	 * Lists every notification the shadow NotificationManager holds; the tests read the one at
	 * index 0.
	 */
	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Calls StandInServer's control endpoints directly; a POST sends an empty body. The reply is
	 * taken from one read into a buffer of available() plus 256 bytes, so only short replies
	 * arrive whole, and a read of -1 yields "".
	 */
	private static String standIn(String method, String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		if ("POST".equals(method)) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.close();
		}
		InputStream in = connection.getInputStream();
		byte[] body = new byte[in.available() + 256];
		int n = in.read(body);
		in.close();
		return new String(body, 0, Math.max(n, 0), "UTF-8");
	}

	@Test
	public void pollNotifiesTheNextAppOnceAndStoreNewsOpensTheMainScreen() throws Exception {
		ServiceController<PushService> controller = Robolectric.buildService(PushService.class).create().startCommand(0, 1);
		// The first poll must post exactly one notification and store "1_1003". Its content intent
		// opens the detail page for app 1003 with the push flag set, and it uses the default
		// sound.
		waitFor(() -> notifications().size() == 1 && "1_1003".equals(prefs.getString("lastappid", "")));
		Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(FinalAppPageActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1003", open.getStringExtra("softid"));
		assertTrue(open.getBooleanExtra("push", false));
		assertEquals(Notification.DEFAULT_SOUND, notifications().get(0).defaults);

		// A second poll run by hand moves the stored value to "2_android", and the notification's
		// content intent now opens the main tab.
		new PushPollTask(controller.get()).run();
		waitFor(() -> "2_android".equals(prefs.getString("lastappid", "")));
		shadowOf(Looper.getMainLooper()).idle();
		Intent main = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		// The read defaults to true, so the service's destroy must have written ispush as false.
		controller.destroy();
		assertTrue(!prefs.getBoolean("ispush", true));
	}

	@Test
	public void quietPeriodSilencesTheNotification() throws Exception {
		// Sets a window from the previous hour to 59 minutes past the next hour, for example 13:00
		// to 15:59 at 14:xx; at hour 0, (0 + 23) % 24 gives 23. Inside it a notification asked to
		// sound gets defaults 0. Shifting the window two to three hours ahead puts now outside it.
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		prefs.edit().putBoolean("sound_tip", true).putInt("startHour", (hour + 23) % 24)
				.putInt("endHour", (hour + 1) % 24).putInt("endMinute", 59).commit();
		PushService service = Robolectric.buildService(PushService.class).create().get();
		assertTrue(service.isInPushWindow());
		service.showNotification(new Intent(), "1003", "t", "c", "d", 7, R.drawable.stat_download_icon, true);
		assertEquals(0, notifications().get(0).defaults);
		prefs.edit().putInt("startHour", (hour + 2) % 24).putInt("endHour", (hour + 3) % 24).commit();
		assertTrue(!service.isInPushWindow());
	}

	/** Runs the flash-push service that the app asked for, as the system would. */
	private ServiceController<FlashPushService> runRequestedFlashPush(int network) {
		// Takes the service intent the app recorded, sets the network type, and builds the service
		// from that intent. It then broadcasts CONNECTIVITY_ACTION, which the idle delivers, so
		// receivers react to that network.
		Intent requested = shadowOf(app).getNextStartedService();
		assertEquals(FlashPushService.class.getName(), requested.getComponent().getClassName());
		network(network);
		ServiceController<FlashPushService> controller = Robolectric.buildService(FlashPushService.class, requested).create();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Stores the session cookie and the "launched" flag before NetUtils is asked to make sure the
	 * service runs.
	 */
	private ServiceController<FlashPushService> startFlashPush(String cookie, int network) {
		prefs.edit().putString("cookie", cookie).putBoolean("launched", true).commit();
		NetUtils.ensureFlashPushService(app);
		return runRequestedFlashPush(network);
	}

	/**
	 * Scans the recorded broadcasts for the flash-push stop action; returns null until the service
	 * has sent it.
	 */
	private Intent stopBroadcast() {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.netease.flashpushstop".equals(intent.getAction())) {
				return intent;
			}
		}
		return null;
	}

	@Test
	public void flashPushOnAMobileNetworkOffersTheQueuedAppsInTheDialog() throws Exception {
		// Two ids queued while on a mobile network must reach the download dialog as the same
		// comma-joined list.
		HashMap login = HttpClient.login("alice@163.com", "alice123", app);
		startFlashPush((String) login.get("login_cookie"), ConnectivityManager.TYPE_MOBILE);
		standIn("POST", "http://push.example/stand-in/flashpush/queue?user=alice@163.com&appid=1005,1006");
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(DownloadDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("1005,1006", dialog.getStringExtra("app_id"));
	}

	@Test
	public void flashPushOnWifiDownloadsAndTheManageTabFollowsIt() throws Exception {
		HashMap login = HttpClient.login("bob", "bob456", app);
		// With flash_push already true, the manage tab shows the box checked and itself requests
		// the service, which runRequestedFlashPush then asserts.
		prefs.edit().putString("cookie", (String) login.get("login_cookie")).putBoolean("launched", true)
				.putBoolean("flash_push", true).commit();
		ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
		CheckBox box = (CheckBox) manage.findViewById(R.id.flash_push_checkbox);
		View toggle = manage.findViewById(R.id.flash_push_layout);
		assertTrue(box.isChecked());
		ServiceController<FlashPushService> controller = runRequestedFlashPush(ConnectivityManager.TYPE_WIFI);
		standIn("POST", "http://push.example/stand-in/flashpush/queue?user=bob&appid=1007");
		// On Wi-Fi the queued app is downloaded, which shows as a download record for soft id
		// 1007.
		waitFor(() -> DownloadDao.getBySoftId(app.getContentResolver(), "1007", (APP) app) != null);

		// Queuing -3 turns flash push off: the box unchecks, the flash_push_force_closed toast
		// shows and the preference becomes false.
		standIn("POST", "http://push.example/stand-in/flashpush/queue?user=bob&appid=-3");
		waitFor(() -> !box.isChecked());
		assertTrue(ShadowToast.showedToast(app.getString(R.string.flash_push_force_closed)));
		assertTrue(!prefs.getBoolean("flash_push", true));

		// On again, then off from the manage tab: the service stops and reports it.
		toggle.performClick();
		// Toggling on requests the service again. Its deviceId is kept so that, after toggling off
		// and destroying it, the server's report can be polled for a stop count of 1.
		controller = runRequestedFlashPush(ConnectivityManager.TYPE_WIFI);
		String device = controller.get().deviceId;
		toggle.performClick();
		assertEquals(FlashPushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		controller.destroy();
		waitFor(() -> standIn("GET", "http://push.example/stand-in/flashpush/reports?device=" + device).contains("\"stops\":1"));
	}

	@Test
	public void flashPushWithoutAValidLoginStops() throws Exception {
		// A cookie the server rejects makes the service broadcast the stop action with the
		// flash_push_invalide_account string id as "msg".
		startFlashPush("not-a-session", ConnectivityManager.TYPE_MOBILE);
		waitFor(() -> stopBroadcast() != null);
		assertEquals(R.string.flash_push_invalide_account, stopBroadcast().getIntExtra("msg", 0));
	}
}
