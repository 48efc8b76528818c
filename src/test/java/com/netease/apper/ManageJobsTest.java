/*
 * Robolectric tests cover the manage screens. On the downloads list they check live progress,
 * pause, continue and delete, and on the delete screen its selection. On the installed list they
 * check update flags, open and uninstall, and they check the package broadcasts that change
 * download rows and update counts. State is seeded directly: download writes a table row and a
 * zero-filled APK of the done size, install registers a package with the shadow package manager,
 * and the app's maps hold progress and running tasks. The screens load on background threads, so
 * checks after an action poll with waitFor. Around each test, loader and download threads still
 * running are joined, and InstalledAppLoader's static lists, which carry over between tests, are
 * cleared.
 */
package com.netease.apper;

import static host.Host.network;
import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.appmanager.download.FileDownloader;
import com.netease.appmanager.download.ProgressListener;
import com.netease.db.DownloadDao;
import com.netease.types.DownloadProgress;
import com.netease.util.DownloadDirs;
import com.netease.util.InstalledAppLoader;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The manage tab (downloads, installed apps, updates) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ManageJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	private APP app;

	@Before
	public void setUp() throws Exception {
		app = (APP) RuntimeEnvironment.getApplication();
		// Wifi keeps starts and resumes free of the mobile-network dialog.
		network(android.net.ConnectivityManager.TYPE_WIFI);
		// a former test's screens leave threads that still fill the loader's shared lists
		joinLeftThreads();
		// The loader's lists are static, so they are cleared after the join, once the joined
		// threads can no longer refill them.
		InstalledAppLoader.clearLists();
	}

	/**
	 * Waits for the count, list and download threads a test's screens started: run on past the
	 * test, they reach the download table while the next test's app is being set up.
	 */
	@After
	public void joinLeftThreads() throws InterruptedException {
		// Threads are picked by their class or by the download package prefix of their class name.
		// Each join waits at most 15 seconds, so a stuck thread delays the run rather than hanging
		// it.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof UpdateCountThread || thread instanceof ManageUpdateCountThread
					|| thread instanceof InstalledListLoaderThread || thread instanceof InstalledRefreshThread
					|| thread.getClass().getName().startsWith("com.netease.appmanager.download.")) {
				thread.join(15000);
			}
		}
	}

	/** A download row of a store app with its APK on disk: done bytes of its size, status 0 running or 1 done. */
	int download(String softId, String name, String pack, long size, long done, String status, String text) throws Exception {
		// The URL and savefile both come from softId, so apk(softId) and URL lookups find this row
		// and its file.
		String url = "http://m.store.example/download/" + softId + ".apk";
		DownloadDao.insertSoft(app.getDatabase(), softId, name, size, url, softId + ".apk", "", pack, "");
		int autoId = DownloadDao.getIdByUrl(app.getDatabase(), url);
		// insertSoft takes neither status nor label, so both are set afterwards together with the
		// done size.
		DownloadDao.updateProgress(app.getDatabase(), autoId, done, status, text);
		new File(DownloadDirs.getApkDir()).mkdirs();
		// The file length equals done; for example, done 1843 writes 1843 zero bytes. The int cast
		// limits this to sizes that fit in an int.
		Files.write(apk(softId).toPath(), new byte[(int) done]);
		return autoId;
	}

	static File apk(String softId) {
		return new File(DownloadDirs.getApkDir(), softId + ".apk");
	}

	/** Installs a package on the device as the package manager reports it (label, version, APK, default icon). */
	void install(String pack, String label, int versionCode) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.versionCode = versionCode;
		// versionName is derived from the code, so version code 10 gives 10.0.
		info.versionName = versionCode + ".0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pack;
		info.applicationInfo.nonLocalizedLabel = label;
		// A 2048-byte temp file gives sourceDir a path that exists.
		File source = File.createTempFile(pack, ".apk");
		Files.write(source.toPath(), new byte[2048]);
		info.applicationInfo.sourceDir = source.getPath();
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The list's rows laid out, as the screen shows them. */
	static ArrayList<View> rows(ListView list) {
		// Measuring and laying out at 480 by 4000 pixels makes the ListView create its child rows;
		// before layout getChildCount is zero. The tall height leaves room for every row of these
		// short lists.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		ArrayList<View> rows = new ArrayList<View>();
		// Only laid-out rows are children, so their indexes start at getFirstVisiblePosition, not
		// at 0.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(list.getChildAt(i));
		}
		return rows;
	}

	/**
	 * Returns the first laid-out row whose titleId view shows exactly title, or null. Each call
	 * lays the list out again, so it reflects the latest data.
	 */
	static View row(ListView list, String title, int titleId) {
		for (View row : rows(list)) {
			TextView text = (TextView) row.findViewById(titleId);
			if (text != null && title.equals(text.getText().toString())) {
				return row;
			}
		}
		return null;
	}

	static void confirm() {
		// Takes the most recent alert dialog, presses its positive button, then runs 200 ms of
		// main-looper time so that work it posted gets done.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	ManageActivity openDownloads(final int downloading, final int downloaded) throws Exception {
		final ManageActivity activity = Robolectric.buildActivity(ManageActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Reaching both expected sizes marks the background load as finished.
				return activity.downloadingList.size() == downloading && activity.downloadedList.size() == downloaded;
			}
		});
		return activity;
	}

	@Test
	public void downloadsTabListsBothWithMovingProgressAndDeletesOne() throws Exception {
		int running = download("1001", "Pocket Torch", "com.example.torch", 18432, 1843, "0", "暂停");
		download("1002", "Quick Notes", "com.example.notes", 24576, 24576, "1", "安装");
		DownloadProgress progress = new DownloadProgress();
		progress.setTotal(18432);
		progress.setDownloaded(1843);
		progress.setNotifyId(running);
		// The running row's percent is read from this progress entry under its autoid, so changing
		// it later moves the shown progress.
		app.getProgressMap().put(running, progress);

		int failed = download("1003", "File Box", "com.example.filebox", 30720, 0, "-1", "继续");

		final ManageActivity activity = openDownloads(2, 1);
		assertEquals("Pocket Torch", ((HashMap) activity.downloadingList.get(0)).get("name"));
		assertEquals("Quick Notes", ((HashMap) activity.downloadedList.get(0)).get("name"));
		final View row = row(activity.downloadListView, "Pocket Torch", R.id.manage_download_list_item_title);
		final TextView percent = (TextView) row.findViewById(R.id.manage_download_list_item_percentdesc);
		// 1843 of 18432 is 9.9989 percent, shown as 9%, so the shown value drops the fraction
		// rather than rounding it to 10.
		assertTrue(percent.getText().toString(), percent.getText().toString().startsWith("9%"));

		// the download moves on: the screen's one-second refresh shows it
		progress.setDownloaded(9216);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 9216 of 18432 is exactly half, so the refresh must show 50%.
				return percent.getText().toString().startsWith("50%");
			}
		});

		// a failed row's button continues it; a finished row's opens its APK, its Details the app's page
		android.widget.Button resume = (android.widget.Button) row(activity.downloadListView, "File Box",
				R.id.manage_download_list_item_title).findViewById(R.id.manage_download_list_item_button);
		assertEquals("继续", resume.getText().toString());
		resume.performClick();
		// Continue on a failed row starts DownloadService with thread_type 2 and that row's
		// autoid.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(2, service.getIntExtra("thread_type", 0));
		assertEquals(failed, service.getIntExtra("auto_id", 0));
		View done = row(activity.downloadListView, "Quick Notes", R.id.manage_download_list_item_title);
		done.findViewById(R.id.manage_download_list_item_button).performClick();
		assertEquals("file://" + apk("1002").getPath(), shadowOf((android.app.Activity) activity).getNextStartedActivity().getDataString());
		done.findViewById(R.id.controller_btn_detail).performClick();
		assertEquals("1002", shadowOf((android.app.Activity) activity).getNextStartedActivity().getStringExtra("softid"));

		// delete asks first, then removes the row and its APK
		row(activity.downloadListView, "Pocket Torch", R.id.manage_download_list_item_title).findViewById(R.id.controller_btn_delete).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.downloadingList.size() == 1;
			}
		});
		// Both the APK and the table row are gone, and the finished list keeps its one row.
		assertFalse(apk("1001").exists());
		assertNull(DownloadDao.getBySoftId(app.getDatabase(), "1001", app));
		assertEquals(1, activity.downloadedList.size());
	}
	/** The download row's main button as the list shows it now. */
	static android.widget.Button rowButton(ManageActivity activity, String name) {
		// Each call lays the list out again, so the button shows its current label.
		return (android.widget.Button) row(activity.downloadListView, name, R.id.manage_download_list_item_title)
				.findViewById(R.id.manage_download_list_item_button);
	}

	void waitForLabel(final ManageActivity activity, final String name, final String label) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Clicks change the label after the list refreshes, so the label is polled rather
				// than read once.
				return label.equals(rowButton(activity, name).getText().toString());
			}
		});
	}

	@Test
	public void pauseStopsARunningOrWaitingDownloadAndContinueFinishesIt() throws Exception {
		// three running downloads and two waiting, as SoftDownloadTask leaves them
		long size = DownloadJobsTest.served("1001").length;
		int running = download("1001", "Pocket Torch", "com.example.torch", size, 0, "0", "暂停");
		FileDownloader downloader = new FileDownloader(app, "http://m.store.example/download/1001.apk", size,
				new File(DownloadDirs.getApkDir()), "1001.apk", 1);
		// Ids -2 and -3 with null tasks fill the other two running slots, so the running count is
		// three and new starts wait.
		app.putDownloadTask(running, downloader);
		app.putDownloadTask(-2, null);
		app.putDownloadTask(-3, null);
		// Status 9 marks waiting rows; next is added first, so it heads the waiting list and takes
		// the first freed slot.
		int next = download("1002", "Quick Notes", "com.example.notes", 10, 0, "9", "暂停");
		int waiting = download("1003", "File Box", "com.example.filebox", DownloadJobsTest.served("1003").length, 0, "9", "暂停");
		app.getWaitingList().add(next);
		app.getWaitingList().add(waiting);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).get();
		main.app = app;
		// MainTabActivity is only built, not set up, so the wakeup receiver is registered here by
		// hand.
		app.registerReceiver(new DownloadWakeupReceiver(main), new android.content.IntentFilter("com.netease.action.wakeup"));
		// The list shows three unfinished rows: the running 1001 and the waiting 1002 and 1003.
		ManageActivity activity = openDownloads(3, 0);

		// pausing a running one stops its transfer, and the first waiting one takes its place
		rowButton(activity, "Pocket Torch").performClick();
		waitForLabel(activity, "Pocket Torch", "继续");
		final long[] progress = {0};
		// Calling download on the paused downloader reports no progress, which shows its transfer
		// was stopped.
		downloader.download(new ProgressListener() {
			public void onProgress(long downloaded) {
				progress[0] = downloaded;
			}

			public void onMessage(String message) {
			}
		});
		assertEquals(0, progress[0]);
		assertFalse(app.getDownloaders().containsKey(running));
		Intent started = shadowOf(app).getNextStartedService();
		// The freed slot goes to next, the head of the waiting list, through a started service.
		assertEquals(next, started.getIntExtra("auto_id", 0));

		// pausing a waiting one takes it off the queue
		rowButton(activity, "File Box").performClick();
		waitForLabel(activity, "File Box", "继续");
		assertTrue(app.getWaitingList().isEmpty());
		// Pausing a waiting row frees no slot, so no service is started.
		assertNull(shadowOf(app).getNextStartedService());

		// continue finishes both
		rowButton(activity, "Pocket Torch").performClick();
		rowButton(activity, "File Box").performClick();
		// Both continues start DownloadService; running them completes each row, whose label then
		// turns to the install label.
		DownloadJobsTest.runStartedServices();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "安装".equals(DownloadDao.getById(app.getDatabase(), running, app).get("textcontent"))
						&& "安装".equals(DownloadDao.getById(app.getDatabase(), waiting, app).get("textcontent"));
			}
		});
	}

	@Test
	public void deleteRules() throws Exception {
		download("1001", "Pocket Torch", "com.example.torch", 18432, 1843, "0", "暂停");
		download("1002", "Quick Notes", "com.example.notes", 24576, 24576, "1", "安装");
		download("1003", "File Box", "com.example.filebox", 30720, 30720, "1", "安装");
		// With save_software on, deleting a finished download keeps its APK.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("save_software", true).commit();
		final ManageActivity activity = openDownloads(1, 2);

		// cancel keeps the download
		row(activity.downloadListView, "Quick Notes", R.id.manage_download_list_item_title).findViewById(R.id.controller_btn_delete).performClick();
		// The negative button cancels, and 200 ms of looper time lets any posted work run before
		// the row is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull(DownloadDao.getBySoftId(app.getDatabase(), "1002", app));

		// save_software keeps a finished APK, not a partial one
		row(activity.downloadListView, "Quick Notes", R.id.manage_download_list_item_title).findViewById(R.id.controller_btn_delete).performClick();
		confirm();
		row(activity.downloadListView, "Pocket Torch", R.id.manage_download_list_item_title).findViewById(R.id.controller_btn_delete).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.downloadingList.isEmpty() && activity.downloadedList.size() == 1;
			}
		});
		// 1002 was finished, so its APK stays; 1001 was partial, so its file goes despite the
		// setting.
		assertTrue(apk("1002").exists());
		assertFalse(apk("1001").exists());

		// the delete screen: nothing checked asks for a choice; one row, then all
		ManageDeleteActivity screen = openDeleteScreen(activity, 1);
		screen.findViewById(R.id.collect_delete_submit).performClick();
		assertEquals(app.getString(R.string.no_items_selected), ShadowToast.getTextOfLatestToast());
		// Checking the only row checks select-all, since every row is now checked.
		screen.listView.performItemClick(rows(screen.listView).get(0), 0, 0);
		assertTrue(screen.selectAllBox.isChecked());
		deleteChecked(screen, 1);
		assertTrue(DownloadDao.getAllDownloads(app.getDatabase(), app).isEmpty());
		// With save_software still on, deleting the finished 1003 from this screen also keeps its
		// APK.
		assertTrue(apk("1003").exists());
	}

	ManageDeleteActivity openDeleteScreen(ManageActivity activity, final int rows) throws Exception {
		// The delete screen opens from the activity's menu popup, whose content view holds the
		// delete item.
		activity.menuPopup.getContentView().findViewById(R.id.menu_delete).performClick();
		Intent next = shadowOf((android.app.Activity) activity).getNextStartedActivity();
		assertEquals(ManageDeleteActivity.class.getName(), next.getComponent().getClassName());
		final ManageDeleteActivity screen = Robolectric.buildActivity(ManageDeleteActivity.class, next).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// adapter is set once rows load; its count must equal the expected number of rows.
				return screen.adapter != null && screen.adapter.getCount() == rows;
			}
		});
		return screen;
	}

	void deleteChecked(final ManageDeleteActivity screen, int count) throws Exception {
		// Submit asks for confirmation; after confirm the screen finishes once the delete is done.
		screen.findViewById(R.id.collect_delete_submit).performClick();
		confirm();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
		// The toast is the count format string filled in with the number of rows deleted.
		assertEquals(String.format(app.getString(R.string.delete_items_with_count), count), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteScreenSelectsAllOrSome() throws Exception {
		download("1001", "Pocket Torch", "com.example.torch", 18432, 1843, "0", "暂停");
		download("1002", "Quick Notes", "com.example.notes", 24576, 24576, "1", "安装");
		download("1003", "File Box", "com.example.filebox", 30720, 30720, "1", "安装");
		ManageActivity activity = openDownloads(1, 2);

		ManageDeleteActivity screen = openDeleteScreen(activity, 3);
		// Checking row 2 of three leaves select-all unchecked, and only that row is deleted.
		screen.listView.performItemClick(rows(screen.listView).get(2), 2, 2);
		assertFalse(screen.selectAllBox.isChecked());
		deleteChecked(screen, 1);
		assertEquals(2, DownloadDao.getAllDownloads(app.getDatabase(), app).size());

		screen = openDeleteScreen(activity, 2);
		// Select-all checks both remaining rows; without save_software their APKs go as well.
		screen.selectAllBox.performClick();
		deleteChecked(screen, 2);
		assertTrue(DownloadDao.getAllDownloads(app.getDatabase(), app).isEmpty());
		assertFalse(apk("1001").exists() || apk("1002").exists() || apk("1003").exists());
	}
	/** The manage tab as the app shows it: the main screen opened from a notice, on its installed tab. */
	ManageActivity openInstalled(final MainTabActivity main, final int rows) throws Exception {
		// With the noticefy extra the main screen opens on the manage tab, so its current child
		// activity is the ManageActivity.
		final ManageActivity activity = (ManageActivity) main.getLocalActivityManager().getCurrentActivity();
		// Tab 1 is the installed list.
		activity.getTabHost().setCurrentTab(1);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The update badge turning visible shows that the update check has finished as
				// well as the list load.
				return activity.installedApps.size() == rows && main.updateCountView.getVisibility() == View.VISIBLE;
			}
		});
		return activity;
	}

	HashMap installedRow(ManageActivity activity, String pack) {
		for (Object row : activity.installedApps) {
			if (pack.equals(((HashMap) row).get("packageName"))) {
				return (HashMap) row;
			}
		}
		return null;
	}

	View installedView(ManageActivity activity, String pack) {
		// If the package is absent, indexOf gets null and gives -1. The child index is the list
		// position minus the first visible position.
		int position = activity.installedApps.indexOf(installedRow(activity, pack));
		ArrayList<View> rows = rows(activity.installedListView);
		return rows.get(position - activity.installedListView.getFirstVisiblePosition());
	}

	@Test
	public void installedAppsUpdatesOpenUninstall() throws Exception {
		// Versions compared with the store's decide each update flag; com.example.local is not
		// listed by the store.
		install("com.example.torch", "Pocket Torch", 10);
		install("com.example.photocircle", "Photo Circle", 5);
		install("com.example.notes", "Quick Notes", 21);
		install("com.example.local", "Local Tool", 3);
		android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
		launcher.activityInfo = new android.content.pm.ActivityInfo();
		launcher.activityInfo.packageName = "com.example.torch";
		launcher.activityInfo.name = "com.example.torch.Main";
		// Only torch gets a launcher activity, so open can start torch and cannot start Local
		// Tool.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.torch"), launcher);

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra("noticefy", true)).setup().get();
		ManageActivity activity = openInstalled(main, 4);
		assertEquals(Boolean.TRUE, installedRow(activity, "com.example.torch").get("update"));
		assertEquals(Boolean.TRUE, installedRow(activity, "com.example.photocircle").get("update"));
		assertEquals(Boolean.FALSE, installedRow(activity, "com.example.notes").get("update"));
		// A package the store does not list gets id -1.
		assertEquals("-1", installedRow(activity, "com.example.local").get("id"));
		// Two updates, torch and photocircle, so both badges read 2. The size bar adds their
		// sizes: 18 K + 20 K = 38 K, and 38 / 1024 = 0.037 M, shown at two decimals as 0.04M.
		assertEquals("2", main.updateCountView.getText().toString());
		assertEquals("2", ((TextView) activity.findViewById(R.id.top_update_count)).getText().toString());
		// the update-all bar sums the update sizes the rows show (18.00K + 20.00K)
		assertEquals("0.04M", ((TextView) activity.findViewById(R.id.special_size)).getText().toString());

		// open launches the app, or tells it can't
		installedView(activity, "com.example.torch").findViewById(R.id.install_controller_btn_open).performClick();
		// The launch intent is limited to the package.
		assertEquals("com.example.torch", shadowOf((android.app.Activity) activity).getNextStartedActivity().getPackage());
		installedView(activity, "com.example.local").findViewById(R.id.install_controller_btn_open).performClick();
		assertEquals(app.getString(R.string.app_cannot_opened), ShadowToast.getTextOfLatestToast());
		// uninstall asks the system
		installedView(activity, "com.example.notes").findViewById(R.id.install_controller_btn_delete).performClick();
		Intent uninstall = shadowOf((android.app.Activity) activity).getNextStartedActivity();
		// Uninstall is handed to the system as ACTION_DELETE with a package: URI.
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals(Uri.parse("package:com.example.notes"), uninstall.getData());

		// update all queues exactly the two updates
		activity.findViewById(R.id.download_all_layout).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DownloadDao.getAllDownloads(app.getDatabase(), app).size() == 2;
			}
		});
		assertEquals("Pocket Torch", DownloadDao.getBySoftId(app.getDatabase(), "1001", app).get("name"));
		assertNotNull(DownloadDao.getBySoftId(app.getDatabase(), "1005", app));
	}
	@Test
	public void updateComparisonNewerSameOlder() throws Exception {
		install("com.example.torch", "Pocket Torch", 10);
		install("com.example.notes", "Quick Notes", 21);
		install("com.example.filebox", "File Box", 40);
		install("com.example.local", "Local Tool", 3);
		HashMap<String, HashMap> rows = new HashMap<String, HashMap>();
		// refreshAppList builds the rows without any screen. Only torch, installed below the
		// store's version, is flagged; the same-version and newer installs are not.
		for (Object row : InstalledAppLoader.refreshAppList(app, null)) {
			rows.put((String) ((HashMap) row).get("packageName"), (HashMap) row);
		}
		assertEquals(Boolean.TRUE, rows.get("com.example.torch").get("update"));
		// hsize is the update size in K at two decimals; 18432 bytes / 1024 gives 18.00K.
		assertEquals("18.00K", rows.get("com.example.torch").get("hsize"));
		assertEquals(Boolean.FALSE, rows.get("com.example.notes").get("update"));
		assertEquals(Boolean.FALSE, rows.get("com.example.filebox").get("update"));
		assertEquals("-1", rows.get("com.example.local").get("id"));
		// dbInsertList holds one entry, the store app with an update, id 1001.
		assertEquals(1, InstalledAppLoader.dbInsertList.size());
		assertEquals("1001", ((HashMap) InstalledAppLoader.dbInsertList.get(0)).get("id"));

		// findNeedUpdateApps fills updateAppList, whose entries name their package under the
		// package key.
		InstalledAppLoader.findNeedUpdateApps(app);
		assertEquals(1, InstalledAppLoader.updateAppList.size());
		assertEquals("com.example.torch", ((HashMap) InstalledAppLoader.updateAppList.get(0)).get("package"));
		// buildAppInfo answers for a single package and must agree with the flags on the list
		// rows.
		assertEquals(Boolean.FALSE, InstalledAppLoader.buildAppInfo(app, "com.example.filebox").get("update"));
		assertEquals(Boolean.TRUE, InstalledAppLoader.buildAppInfo(app, "com.example.torch").get("update"));
	}

	/**
	 * Sends a package broadcast. Robolectric drops the data scheme of manifest receivers' filters,
	 * so the manifest's AppInstallBroadcast is handed the intent as the system would.
	 */
	void packageBroadcast(String action, String pack) {
		// The receiver is called directly for the manifest path, and the same intent is then sent
		// so that dynamically registered receivers also get it; idling runs their posted work.
		Intent intent = new Intent(action, Uri.parse("package:" + pack));
		new com.netease.receiver.AppInstallBroadcast().onReceive(app, intent);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installBroadcastsUpdateDownloadsAndCounts() throws Exception {
		install("com.example.torch", "Pocket Torch", 10);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class,
				new Intent(app, MainTabActivity.class).putExtra("noticefy", true)).setup().get();
		final ManageActivity activity = openInstalled(main, 1);
		// One installed app with an update gives a badge of 1.
		assertEquals("1", main.updateCountView.getText().toString());
		download("1001", "Pocket Torch", "com.example.torch", 18432, 18432, "1", "安装");
		download("1005", "Photo Circle", "com.example.photocircle", 20480, 20480, "1", "安装");

		// the downloaded update is installed: its download goes, one update fewer
		install("com.example.torch", "Pocket Torch", 12);
		// Torch now at version 12, with a finished download row and save_software off: the row and
		// APK are deleted, and the badge, now at zero, goes to GONE.
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.torch");
		assertNull(DownloadDao.getBySoftId(app.getDatabase(), "1001", app));
		assertFalse(apk("1001").exists());
		assertEquals(View.GONE, main.updateCountView.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.top_update_count).getVisibility());

		// with save_software the download stays, marked installed; removing the app offers install again
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("save_software", true).commit();
		install("com.example.photocircle", "Photo Circle", 15);
		packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.photocircle");
		// With save_software on, the row stays and its label turns to the installed label.
		assertEquals("已安装", DownloadDao.getBySoftId(app.getDatabase(), "1005", app).get("textcontent"));
		assertNotNull(installedRow(activity, "com.example.photocircle"));
		shadowOf(app.getPackageManager()).removePackage("com.example.photocircle");
		// Removing the package turns the label back to install, keeps the APK and drops the app
		// from the installed list.
		packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.photocircle");
		assertEquals("安装", DownloadDao.getBySoftId(app.getDatabase(), "1005", app).get("textcontent"));
		assertTrue(apk("1005").exists());
		assertNull(installedRow(activity, "com.example.photocircle"));
	}
}
