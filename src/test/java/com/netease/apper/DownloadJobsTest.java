package com.netease.apper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;

import com.netease.appdetail.AppDetailManager;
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

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Jobs 8, 9 and 30: downloads against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	private APP app;

	@Before
	public void setUp() {
		app = (APP) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_WIFI);
	}

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the services the app started (DownloadService), as the system would. */
	static void runStartedServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	static byte[] served(String id) throws Exception {
		InputStream in = new URL("http://m.store.example/download/" + id + ".apk").openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	HashMap row(String softId) {
		return DownloadDao.getBySoftId(app.getDatabase(), softId, app);
	}

	Callable<Boolean> status(final String softId, final String status) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				HashMap row = row(softId);
				return row != null && status.equals(row.get("status"));
			}
		};
	}

	/** The download button of a row showing the app's detail JSON, as the lists bind it. */
	Button downloadButton(com.netease.apper.base.BaseTabActivity activity, String softId) {
		Object softInfo = AppDetailManager.getAppDetail(app, softId).get("soft_info");
		Button button = new Button(activity);
		activity.setBaseViewValue(button, softInfo, String.valueOf(softInfo));
		return button;
	}

	@Test
	public void job8_downloadOnWifiSavesApkNotifiesAndInstalls() throws Exception {
		com.netease.apper.base.BaseTabActivity activity = Robolectric.buildActivity(com.netease.apper.base.BaseTabActivity.class).setup().get();
		Button button = downloadButton(activity, "1001");
		assertEquals("下载", button.getText().toString());
		button.performClick();
		assertEquals("下载中", button.getText().toString());
		runStartedServices();
		waitFor(status("1001", "1"));

		HashMap row = row("1001");
		assertEquals("安装", row.get("textcontent"));
		assertEquals("com.example.torch", row.get("packname"));
		File apk = new File(Environment.getExternalStorageDirectory(), "appdownload/apk/" + row.get("savefile"));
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
		Notification finished = shadowOf(nm).getNotification((Integer) row.get("autoid"));
		assertEquals(R.layout.download_finish_notify, finished.contentView.getLayoutId());

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
}
