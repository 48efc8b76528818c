/*
 * Robolectric tests run downloads end to end against the StandInServer and check the download
 * table rows, the APK files on disk, broadcasts, notifications and started intents. Robolectric
 * does not run started services by itself, so runStartedServices drains the started-service queue
 * and builds a DownloadService for each matching intent. Tests call it after any action that
 * starts a download, then poll the table with status until the row reaches the expected status
 * string. setUp puts the device on wifi before each test, and the mobile-dialog test switches to
 * mobile itself. Helpers build list-style download buttons from the cached detail JSON and look
 * rows up by soft id or URL.
 */
package com.netease.apper;

import static host.Host.network;
import static host.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.netease.appdetail.AppDetailManager;
import com.netease.appmanager.download.DownloadSizeStore;
import com.netease.appmanager.download.FileDownloader;
import com.netease.util.NetUtils;
import com.netease.db.DownloadDao;
import com.netease.service.DownloadService;
import com.netease.util.DownloadDirs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Downloads against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	private APP app;

	@Before
	public void setUp() {
		// APP is the application class; the cast gives access to its database, running task map,
		// waiting list and progress map.
		app = (APP) RuntimeEnvironment.getApplication();
		// On wifi a tap goes straight to DownloadService instead of the mobile-network dialog.
		network(ConnectivityManager.TYPE_WIFI);
	}

	/** Runs the services the app started (DownloadService), as the system would. */
	static void runStartedServices() {
		Intent intent;
		// Pops started services until the queue is empty; intents for any other service are
		// dropped and never run.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				// startCommand(0, 1) passes flags 0 and start id 1, delivering the intent to
				// onStartCommand as the system would.
				Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	/** The bytes the stand-in serves at this URL, or for this app's APK when given an id. */
	static byte[] served(String idOrUrl) throws Exception {
		// An argument starting with http is used as the URL as is; any other argument is taken as
		// a soft id and turned into that app's APK URL on the StandInServer.
		InputStream in = new URL(idOrUrl.startsWith("http") ? idOrUrl : "http://m.store.example/download/" + idOrUrl + ".apk").openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		// read returns -1 at the end of the stream. The loop also stops on 0, which InputStream
		// returns only for an empty buffer.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	HashMap row(String softId) {
		// Looks up the download row by soft id. It is null when the table has no row, which status
		// treats as not there yet.
		return DownloadDao.getBySoftId(app.getDatabase(), softId, app);
	}

	Callable<Boolean> status(final String softId, final String status) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				HashMap row = row(softId);
				// Status is stored as a string. These tests use 1 for finished, 0 for running or
				// added but not started, -1 for failed and 9 for waiting.
				return row != null && status.equals(row.get("status"));
			}
		};
	}

	/** The download button of a row showing the app's detail JSON, as the lists bind it. */
	Button downloadButton(com.netease.apper.base.BaseTabActivity activity, String softId) {
		// soft_info of the cached detail is the JSON the lists bind to a row. setBaseViewValue
		// wires the new button with it, so a click behaves as a list row's would.
		Object softInfo = AppDetailManager.getAppDetail(app, softId).get("soft_info");
		Button button = new Button(activity);
		activity.setBaseViewValue(button, softInfo, String.valueOf(softInfo));
		return button;
	}

	@Test
	public void downloadOnWifiSavesApkNotifiesAndInstalls() throws Exception {
		com.netease.apper.base.BaseTabActivity activity = Robolectric.buildActivity(com.netease.apper.base.BaseTabActivity.class).setup().get();
		Button button = downloadButton(activity, "1001");
		assertEquals("下载", button.getText().toString());
		button.performClick();
		// The label changes at once on the click, before any service runs.
		assertEquals("下载中", button.getText().toString());
		runStartedServices();
		waitFor(status("1001", "1"));

		HashMap row = row("1001");
		assertEquals("安装", row.get("textcontent"));
		assertEquals("com.example.torch", row.get("packname"));
		// savefile holds only the file name; the APK is expected under appdownload/apk on external
		// storage.
		File apk = new File(Environment.getExternalStorageDirectory(), "appdownload/apk/" + row.get("savefile"));
		// Comparing byte for byte with a fresh fetch of the same URL shows the whole body was
		// written.
		assertArrayEquals(served("1001"), Files.readAllBytes(apk.toPath()));

		ArrayList<String> actions = new ArrayList<String>();
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			actions.add(sent.getAction());
		}
		assertTrue(actions.contains("com.netease.action.softstartdown"));
		// the progress notification goes with each softdownloading broadcast
		assertTrue(actions.contains("com.netease.action.softdownloading"));
		assertTrue(actions.contains("com.netease.action.wakeup"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The finished notification is posted under the row's autoid, so that id also serves as
		// the notification id.
		Notification finished = shadowOf(nm).getNotification((Integer) row.get("autoid"));
		assertEquals(R.layout.download_finish_notify, finished.contentView.getLayoutId());

		// When the download finishes, the app starts a VIEW intent on the file URI with the APK
		// MIME type, which hands the file to the installer.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void listRowButtonDownloadsTheApp() throws Exception {
		final RecommendActivity list = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// The list loads its games in the background; rows are read only after at least one has
		// arrived.
		waitFor(() -> list.gameItems.size() > 0);
		android.widget.ListAdapter adapter = list.gameListView.getAdapter();
		android.view.View button = null;
		// Rows whose view has no button (findViewById gives null) are passed over until the first
		// row that has one.
		for (int i = 0; button == null; i++) {
			button = adapter.getView(i, null, list.gameListView).findViewById(R.id.recommend_list_item_button);
		}
		// the first row is the most downloaded game, Ninja Run (1012)
		button.performClick();
		runStartedServices();
		waitFor(status("1012", "1"));
		HashMap row = row("1012");
		assertEquals("Ninja Run", row.get("name"));
		// The saved name joins the app name, _v and the version, as the other saved names in these
		// tests also do.
		assertEquals("Ninja Run_v1.6.apk", row.get("savefile"));
		assertArrayEquals(served("1012"), Files.readAllBytes(new File(DownloadDirs.getApkDir(), "Ninja Run_v1.6.apk").toPath()));
	}

	HashMap rowByUrl(String id) {
		// Finds the row by download URL instead of soft id; an id of 0 or less from getIdByUrl
		// means no row and is mapped to null.
		int autoId = DownloadDao.getIdByUrl(app.getDatabase(), "http://m.store.example/download/" + id + ".apk");
		return autoId <= 0 ? null : DownloadDao.getById(app.getDatabase(), autoId, app);
	}

	boolean broadcast(String action) {
		// Scans every broadcast the app has sent so far; clearBroadcastIntents resets this history
		// between phases of a test.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	void startService(String softId, String softInfo) {
		// Starts the download through the app's own helper, with false and an empty string as its
		// last two arguments, and then runs the started service at once.
		NetUtils.startDownloadService(app, softId, softInfo, false, "");
		runStartedServices();
	}

	@Test
	public void unknownAppOrMissingFileFails() throws Exception {
		// An id the server does not know has no detail JSON. It ends in the fail broadcast and a
		// toast naming the id.
		startService("9999", null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return broadcast("com.netease.action.softwaredownfail");
			}
		});
		assertEquals("Could not download 9999", ShadowToast.getTextOfLatestToast());

		// Clearing the history makes the second wait see only the failure that the next phase
		// causes.
		shadowOf(app).clearBroadcastIntents();
		JSONObject gone = new JSONObject(String.valueOf(AppDetailManager.getAppDetail(app, "1002").get("soft_info")));
		// Copying a known app's detail and pointing softid and du at 1099 gives a row whose APK
		// the server lacks, so the row is created and the transfer then fails.
		gone.put("softid", "1099").put("du", "http://m.store.example/download/1099.apk");
		startService(null, gone.toString());
		// The failed row keeps status -1 and the continue label, so it can be resumed later.
		waitFor(status("1099", "-1"));
		assertEquals("继续", row("1099").get("textcontent"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return broadcast("com.netease.action.softwaredownfail");
			}
		});
	}

	@Test
	public void fourthDownloadWaitsUntilOneEnds() throws Exception {
		File dir = new File(DownloadDirs.getApkDir());
		for (int i = 1; i <= 3; i++) {
			// Three tasks under ids -1, -2 and -3 take the running slots, so the fourth start is
			// queued instead of run.
			app.putDownloadTask(-i, new FileDownloader(app, "http://m.store.example/download/100" + i + ".apk", 10, dir, "running" + i, 1));
		}
		startService("1004", null);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast("Chat Street was added to the download list");
			}
		});
		// The queued row gets status 9, and its autoid is the first entry of the waiting list.
		assertEquals(1, app.getWaitingList().size());
		HashMap waiting = row("1004");
		assertEquals("9", waiting.get("status"));
		assertEquals(waiting.get("autoid"), app.getWaitingList().get(0));

		// one ends: its wakeup starts the waiting one (DownloadWakeupReceiver, as MainTabActivity registers it)
		app.getRunningDownloads().remove(-1);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).get();
		// The activity is only built, not set up, so its app field is set here before the receiver
		// uses it.
		main.app = app;
		new DownloadWakeupReceiver(main).onReceive(app, new Intent("com.netease.action.wakeup"));
		runStartedServices();
		waitFor(status("1004", "1"));
		assertTrue(app.getWaitingList().isEmpty());
	}

	@Test
	public void resumeAsksOnlyForTheMissingRange() throws Exception {
		JSONObject info = new JSONObject(String.valueOf(AppDetailManager.getAppDetail(app, "1003").get("soft_info")));
		byte[] served = served("1003");
		// half is the floor of length / 2; for example, a 30721-byte body leaves 15360 bytes on
		// disk, and 15361 must then be fetched.
		int half = served.length / 2;
		// a download that was cut off half way: the first half on disk, its size remembered, the row failed
		String file = "File Box_v3.1.apk";
		DownloadDao.insertSoft(app.getDatabase(), "1003", "File Box", (long) served.length, info.getString("du"), file,
				info.getString("i"), "com.example.filebox", "");
		HashMap row = row("1003");
		// The row is marked failed with half the size done and the continue label, as a cut-off
		// download leaves it.
		DownloadDao.updateProgress(app.getDatabase(), (Integer) row.get("autoid"), (long) half, "-1", "继续");
		byte[] partial = new byte[half];
		// Filling the kept half with 'x' makes it differ from the server's bytes, so the final
		// check can tell that it was not fetched again.
		java.util.Arrays.fill(partial, (byte) 'x');
		Files.write(new File(DownloadDirs.getApkDir(), file).toPath(), partial);
		new DownloadSizeStore(app).putDownloadedSize(info.getString("du"), (long) half);
		// a pause keeps the size it has reached
		FileDownloader paused = new FileDownloader(app, info.getString("du"), served.length, new File(DownloadDirs.getApkDir()), file, 1);
		paused.pause();
		paused.download(null);
		assertEquals(Long.valueOf(half), new DownloadSizeStore(app).getDownloadedSize(info.getString("du")));

		Intent resume = new Intent(app, DownloadService.class);
		// thread_type 2 with auto_id resumes an existing row; the manage list's continue button
		// sends the same extras.
		resume.putExtra("thread_type", 2);
		resume.putExtra("auto_id", (Integer) row.get("autoid"));
		app.startService(resume);
		runStartedServices();
		waitFor(status("1003", "1"));

		byte[] saved = Files.readAllBytes(new File(DownloadDirs.getApkDir(), file).toPath());
		assertEquals(served.length, saved.length);
		// the first half was not fetched again, the rest is the server's
		assertArrayEquals(partial, java.util.Arrays.copyOfRange(saved, 0, half));
		assertArrayEquals(java.util.Arrays.copyOfRange(served, half, served.length), java.util.Arrays.copyOfRange(saved, half, saved.length));
	}

	/** Taps download on a mobile network and gives the dialog that opens, or null. */
	DownloadDialogActivity tapOnMobile(com.netease.apper.base.BaseTabActivity list, String softId) {
		downloadButton(list, softId).performClick();
		Intent next;
		// Started activities whose intent has no component, such as implicit ones, are skipped to
		// reach the dialog.
		do {
			next = shadowOf(app).getNextStartedActivity();
		} while (next != null && next.getComponent() == null);
		// null means no dialog opened, because the stored network choice let the tap go ahead
		// without asking.
		if (next == null) {
			return null;
		}
		return Robolectric.buildActivity(DownloadDialogActivity.class, next).setup().get();
	}

	@Test
	public void mobileDialogStartNowAddToListOrBack() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		com.netease.apper.base.BaseTabActivity list = Robolectric.buildActivity(com.netease.apper.base.BaseTabActivity.class).setup().get();

		DownloadDialogActivity dialog = tapOnMobile(list, "1002");
		dialog.findViewById(R.id.start_download).performClick();
		assertTrue(dialog.isFinishing());
		// operation stores the dialog choice: 1 for start now, 2 for add to list.
		assertEquals(1, prefs.getInt("operation", -1));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				HashMap row = rowByUrl("1002");
				return row != null && "1".equals(row.get("status"));
			}
		});

		// Removing the stored choice makes the next tap open the dialog again.
		prefs.edit().remove("operation").commit();
		dialog = tapOnMobile(list, "1003");
		dialog.findViewById(R.id.add_to_list).performClick();
		assertEquals(2, prefs.getInt("operation", -1));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				HashMap row = rowByUrl("1003");
				return row != null && "0".equals(row.get("status"));
			}
		});
		// Added to the list, the row is created with status 0 and the start label but is not
		// transferred.
		assertEquals("开始", rowByUrl("1003").get("textcontent"));

		prefs.edit().remove("operation").commit();
		dialog = tapOnMobile(list, "1004");
		// Back counts as add to list: it stores 2 and leaves the row unstarted as well.
		dialog.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isFinishing());
		assertEquals(2, prefs.getInt("operation", -1));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				HashMap row = rowByUrl("1004");
				return row != null && "0".equals(row.get("status"));
			}
		});

		// the stored choice "add to list" now skips the dialog and enters the app paused
		assertNull(tapOnMobile(list, "1005"));
		runStartedServices();
		waitFor(status("1005", "0"));
		assertEquals("开始", row("1005").get("textcontent"));
	}

	@Test
	public void downloadAllQueuesEachAppOnce() throws Exception {
		ArrayList<String> apps = new ArrayList<String>();
		// 1006 appears twice in the batch, but it must be queued once, so exactly two rows exist
		// afterwards.
		for (String id : new String[] { "1006", "1007", "1006" }) {
			apps.add(String.valueOf(AppDetailManager.getAppDetail(app, id).get("soft_info")));
		}
		// app_info carries a list of detail JSON strings, the batch form the dialog accepts.
		Intent intent = new Intent(app, DownloadDialogActivity.class).putExtra("app_info", apps);
		DownloadDialogActivity dialog = Robolectric.buildActivity(DownloadDialogActivity.class, intent).setup().get();
		dialog.findViewById(R.id.start_download).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				HashMap a = rowByUrl("1006");
				HashMap b = rowByUrl("1007");
				return a != null && b != null && "1".equals(a.get("status")) && "1".equals(b.get("status"));
			}
		});
		assertEquals(2, DownloadDao.getAllDownloads(app.getDatabase(), app).size());
		assertEquals("Daily Reader_v2.3.apk", row("1006").get("savefile"));
		assertTrue(ShadowToast.showedToast("Added to the download list"));
	}
}
