/*
 * Exercises the settings screens, push settings, cache clearing, store sharing and self-update
 * under Robolectric. StandInServer is started once for the class, and Wi-Fi is set before each
 * test. Most tests tap preferences through click, then check SharedPreferences, started and
 * stopped services, dialogs and toasts. click finds the preference's row in the PreferenceActivity
 * list and performs an item click, idling the main looper before and after. Self-update runs
 * through runUpdateService, which starts UpdateService with a URL, waits until the service stops
 * itself, and returns the APK saved under the URL's last path segment. Shadow queues of started
 * activities and services are consumed as they are read, so nextService drains them until it finds
 * the wanted type.
 */
package com.netease.apper;

import static host.Host.network;
import static host.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TimePicker;

import com.netease.appdetail.UpdateApi;
import com.netease.db.DownloadDao;
import com.netease.receiver.AppInstallBroadcast;
import com.netease.service.DownloadService;
import com.netease.service.PushService;
import com.netease.service.UpdateService;
import com.netease.util.CachedHttpClient;
import com.netease.util.DownloadDirs;
import com.netease.util.NetUtils;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Self-update, settings (push settings, cache, about) and the store share. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	/**
	 * Set before each test from the Robolectric application, cast to APP for its resolver and
	 * database.
	 */
	private APP app;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void setUp() {
		app = (APP) RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI);
	}

	@Test
	public void downloadSettingsAreSavedAndReadByTheirUsers() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// One tap each flips the stored values, so a freshly built SettingActivity reads
		// without_wifi and auto_install as off and save_software as on.
		click(settings, "without_wifi");
		click(settings, "auto_install");
		click(settings, "save_software");
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((CheckBoxPreference) again.findPreference("without_wifi")).isChecked());
		assertFalse(((CheckBoxPreference) again.findPreference("auto_install")).isChecked());
		assertTrue(((CheckBoxPreference) again.findPreference("save_software")).isChecked());

		// without_wifi off: on a mobile network a download starts without asking.
		network(ConnectivityManager.TYPE_MOBILE);
		// A null next activity shows that no prompt screen was opened, and the service that was
		// started is DownloadService.
		NetUtils.startDownload(app, "1001", null);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// save_software on: installing a downloaded app keeps its APK.
		File apk = new File(DownloadDirs.getApkDir(), "torch.apk");
		// The one-byte file matches the savefile name of the record inserted next, so the install
		// broadcast finds a downloaded APK for the package.
		Files.write(apk.toPath(), new byte[] { 1 });
		DownloadDao.insertSoft(app.getResolver(), "1001", "Pocket Torch", 1L, "http://m.store.example/download/1001.apk",
				"torch.apk", "", "com.example.torch", "");
		// Simulates the system's package-added broadcast for the record's package name.
		new AppInstallBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.torch")));
		assertTrue(apk.exists());

		// auto_install off: the downloaded self-update is not opened for installing.
		runUpdateService(UpdateApi.getSelfUpdate(app).getString("u"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void cacheClearEmptiesDownloadFolderAndHttpCache() throws Exception {
		// The cache is initialised and a client created before fetching, so the fetched update
		// response is stored and the cache size is above zero.
		CachedHttpClient.initCache(app);
		CachedHttpClient.getHttpClient(new BasicHttpParams());
		assertNotNull(CachedHttpClient.fetch(new HttpGet("https://m.store.example/api/update/android.json"), app));
		assertTrue(CachedHttpClient.getCache(app).size() > 0);
		// A leftover APK and its download record give the clear something to remove from both the
		// disk and the database.
		Files.write(new File(DownloadDirs.getApkDir(), "left.apk").toPath(), new byte[] { 1 });
		DownloadDao.insertSoft(app.getResolver(), "1002", "Notes", 1L, "http://m.store.example/download/1002.apk",
				"left.apk", "", "com.example.notes", "");

		final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, "cache");
		// Clearing asks for confirmation first, and the dialog's message is the
		// delete_downloading_list text.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.delete_downloading_list), shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click handler, which shows the cache_ongoing summary while clearing goes
		// on. waitFor then polls until the summary returns to cache_summary.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.cache_ongoing), settings.findPreference("cache").getSummary());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.getString(R.string.cache_summary).equals(String.valueOf(settings.findPreference("cache").getSummary()));
			}
		});
		// Afterwards the appdownload folder is empty, the download count is 0, the HTTP cache is
		// empty, and a softwarechange broadcast has been sent.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "appdownload").list().length);
		assertEquals(0, DownloadDao.count2(app));
		assertEquals(0, CachedHttpClient.getCache(app).size());
		assertTrue(broadcast("com.netease.action.softwarechange"));
	}

	@Test
	public void pushSwitchStopsAndStartsPushService() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, "push");
		// The push row opens SettingPushActivity, which is built from the captured Intent, and
		// push_onoff starts out checked.
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(SettingPushActivity.class.getName(), open.getComponent().getClassName());
		SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class, open).setup().get();
		assertTrue(((CheckBoxPreference) push.findPreference("push_onoff")).isChecked());

		// pushServiceRunning fills the ActivityManager's running list. With PushService listed,
		// turning the switch off stops it; with an empty list, turning it on starts it.
		pushServiceRunning(true);
		click(push, "push_onoff");
		assertFalse(prefs().getBoolean("push_onoff", true));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(app.getString(R.string.push_off), push.findPreference("push_onoff").getSummary());

		pushServiceRunning(false);
		click(push, "push_onoff");
		assertTrue(prefs().getBoolean("push_onoff", false));
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(app.getString(R.string.push_on), push.findPreference("push_onoff").getSummary());
	}

	@Test
	public void quietPeriodIsSavedAndOneUnder60MinutesRefused() throws Exception {
		SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class).setup().get();
		// push_onoff is stored as off first, so the later true value shows that saving a period
		// turns push back on.
		prefs().edit().putBoolean("push_onoff", false).commit();
		click(push, "period");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// 22:30 to 23:00 lasts 30 minutes, under 60, so the push_tip_60 toast is shown and no
		// startHour is saved.
		setPeriod(dialog, 22, 30, 23, 0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.push_tip_60), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("startHour"));

		// 22:00 to 07:00 wraps past midnight: 120 minutes before midnight plus 420 after gives
		// 540, so the period is accepted.
		setPeriod(dialog, 22, 0, 7, 0);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(22, prefs().getInt("startHour", -1));
		assertEquals(7, prefs().getInt("endHour", -1));
		// The summary shows both ends in 12-hour form with AM and PM.
		assertEquals("10:00 PM - 07:00 AM", push.findPreference("period").getSummary());
		assertTrue(prefs().getBoolean("push_onoff", false));
		// Saving restarts PushService: a stop is queued first, then a start.
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The service reads the saved period back.
		PushService service = Robolectric.buildService(PushService.class).create().get();
		assertEquals(isBetween(22 * 60, 7 * 60), service.isInPushWindow());
	}

	@Test
	public void aboutAndProductImproveOpenAndSaveTheChoice() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, "about");
		Intent open = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		// Tapping top_id_image finishes AboutActivity.
		about.findViewById(R.id.top_id_image).performClick();
		assertTrue(about.isFinishing());

		click(settings, "product_improve");
		open = shadowOf(settings).getNextStartedActivity();
		assertEquals(ProductImproveDialogActivity.class.getName(), open.getComponent().getClassName());
		ProductImproveDialogActivity improve = Robolectric.buildActivity(ProductImproveDialogActivity.class, open).setup().get();
		// agree_check starts checked. Unchecking it and confirming saves agreed as false, and a
		// new dialog activity built from the same Intent shows the box unchecked.
		CheckBox agree = (CheckBox) improve.findViewById(R.id.agree_check);
		assertTrue(agree.isChecked());
		agree.performClick();
		improve.findViewById(R.id.positive_button).performClick();
		assertTrue(improve.isFinishing());
		assertFalse(prefs().getBoolean("agreed", true));
		improve = Robolectric.buildActivity(ProductImproveDialogActivity.class, open).setup().get();
		assertFalse(((CheckBox) improve.findViewById(R.id.agree_check)).isChecked());
	}

	@Test
	public void shareTheStoreAppSendsItsText() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, "share_netease_apper");
		// Item 4 of the share dialog sends by SMS: an ACTION_VIEW Intent whose sms_body is the
		// share_apper_message text joined to the mobile app page.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(4);
		Intent sms = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(app.getString(R.string.share_apper_message) + "，http://m.mobile.example/mobileapp/mobileapp.html",
				sms.getStringExtra("sms_body"));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedWithNotification() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// MainTabActivity checks for a self-update when it starts, and the first dialog to appear
		// is the offer, whose message is the served release note.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestDialog() != null;
			}
		});
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.update_dialog_title), shadowOf(offer).getTitle());
		assertEquals("1.1.0: faster lists, a quieter push schedule and fixes.", shadowOf(offer).getMessage());
		// Accepting queues an UpdateService start that carries the download URL in its url extra,
		// and runUpdateService then runs it.
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = nextService(UpdateService.class);
		assertNotNull(update);
		File apk = runUpdateService(update.getStringExtra("url"));

		// The saved file must match, byte for byte, what DownloadJobsTest.served returns for that
		// URL.
		assertArrayEquals(DownloadJobsTest.served(update.getStringExtra("url")), Files.readAllBytes(apk.toPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The last posted notification uses the download_finish_notify layout. auto_install is not
		// switched off here, so an install view is started with the APK's file URI and the
		// package-archive MIME type.
		Notification finished = shadowOf(nm).getAllNotifications().get(shadowOf(nm).size() - 1);
		assertEquals(R.layout.download_finish_notify, finished.contentView.getLayoutId());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void versionComparisonOffersOnlyANewerVersion() throws Exception {
		// vc is the served version code, and the installed code is set below it, equal to it and
		// above it.
		int served = UpdateApi.getSelfUpdate(app).getInt("vc");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

		// One below the served code brings up the offer, and accepting starts UpdateService with
		// the same u URL.
		installedVersion(served - 1);
		AlertDialog answer = checkForUpdate(settings);
		assertEquals(app.getString(R.string.update_dialog_title), shadowOf(answer).getTitle());
		answer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateApi.getSelfUpdate(app).getString("u"), nextService(UpdateService.class).getStringExtra("url"));

		// An equal installed code and a higher one both get the update_not_find dialog instead.
		installedVersion(served);
		assertEquals(app.getString(R.string.update_not_find), shadowOf(checkForUpdate(settings)).getTitle());
		installedVersion(served + 1);
		assertEquals(app.getString(R.string.update_not_find), shadowOf(checkForUpdate(settings)).getTitle());
	}

	@Test
	public void quietPeriodRule() {
		SettingPushActivity push = Robolectric.buildActivity(SettingPushActivity.class).setup().get();
		// The four cases fix the rule from both sides. 22:30 to 23:00 is 30 minutes and is
		// refused. 23:00 to 22:01 lasts 1381 minutes but leaves only 59 outside, and is also
		// refused. 22:00 to 23:00 (60) and 23:00 to 22:00 (1380) each leave at least 60 minutes on
		// the other side, so both are accepted.
		assertFalse(push.saveTimeRange(22, 30, 23, 0));
		assertFalse(push.saveTimeRange(23, 0, 22, 1));
		assertTrue(push.saveTimeRange(22, 0, 23, 0));
		assertTrue(push.saveTimeRange(23, 0, 22, 0));
	}

	/**
	 * Records the latest dialog before tapping update, then waits for a dialog that is neither
	 * that one nor progressDialog. The answer is therefore returned only after the progress dialog
	 * has been replaced.
	 */
	private AlertDialog checkForUpdate(final SettingActivity settings) throws Exception {
		final AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		click(settings, "update");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Object latest = ShadowAlertDialog.getLatestDialog();
				return latest != before && latest != settings.progressDialog;
			}
		});
		assertFalse(settings.progressDialog.isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private void installedVersion(int versionCode) {
		// Sets the version code Robolectric reports for the app's own package, which the update
		// check compares with vc.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
	}

	/** Runs UpdateService with the URL until it stops, and gives the file it saved. */
	private File runUpdateService(String url) throws Exception {
		Intent intent = new Intent(app, UpdateService.class).putExtra("url", url);
		// startCommand(0, 1) delivers the Intent with flags 0 and start id 1. The download
		// finishes off the test thread, so the wait polls until the service calls stopSelf.
		final ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
		// The file name is the URL's last path segment, so a URL ending in /app.apk is looked for
		// as app.apk in the APK folder.
		File apk = new File(DownloadDirs.getApkDir(), Uri.parse(url).getLastPathSegment());
		assertTrue(apk.isFile());
		return apk;
	}

	private void setPeriod(AlertDialog dialog, int startHour, int startMinute, int endHour, int endMinute) {
		TimePicker start = (TimePicker) dialog.findViewById(R.id.time_start);
		start.setCurrentHour(startHour);
		start.setCurrentMinute(startMinute);
		TimePicker end = (TimePicker) dialog.findViewById(R.id.time_end);
		end.setCurrentHour(endHour);
		end.setCurrentMinute(endMinute);
	}

	/**
	 * Works in minutes since midnight against a window that wraps midnight. For 22:00 to 07:00
	 * (1320 to 420), 23:30 is 1410 and 06:00 is 360, both inside, while 12:00 is 720 and falls
	 * outside.
	 */
	private static boolean isBetween(int start, int end) {
		java.util.Calendar now = java.util.Calendar.getInstance();
		int minute = now.get(java.util.Calendar.HOUR_OF_DAY) * 60 + now.get(java.util.Calendar.MINUTE);
		return minute >= start || minute <= end;
	}

	private void pushServiceRunning(boolean running) {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, PushService.class);
		// Replaces the shadow's list of running services with a single PushService entry or with
		// none.
		shadowOf(am).setServices(running ? Collections.singletonList(info)
				: Collections.<ActivityManager.RunningServiceInfo>emptyList());
	}

	/** Taps the preference's row, as the user does. */
	private static void click(PreferenceActivity activity, String key) {
		// Idling first lets pending main-thread work finish before the row is searched.
		shadowOf(Looper.getMainLooper()).idle();
		Preference preference = activity.findPreference(key);
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity with the Preference object. A key with no row fails the
			// test.
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	private Intent nextService(Class<?> type) {
		Intent intent;
		// Started services are drained in order until one of the given class appears. Those
		// skipped are lost from the queue, and null means none of that type was started.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (type.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	private boolean broadcast(String action) {
		// Scans every broadcast the application has sent during the test for the action.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

}
