/*
 * Robolectric tests open FinalAppPageActivity, the app detail page, against the StandInServer and
 * check what it shows and starts. Each test goes through open, which blocks until the page's
 * background load has settled, so later reads never race it. The tests check the bound title,
 * rating, description, version and size. They check that the download button label follows the
 * installed packages and the download table, and which intents the screenshot, contents, recommend
 * and share controls start. They also check that an unknown id or a failed load shows the error
 * panel, and that its refresh button reloads the page.
 */
package com.netease.apper;

import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.netease.db.DownloadDao;
import com.netease.view.RecommendLayout;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Native graphics: the gallery's RGB_565 screenshots are drawn as on a phone (legacy graphics can't). */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {

	/**
	 * Runs before the class's tests so the page's detail, image and recommend loads have a server
	 * to answer them.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/**
	 * Builds and sets up the page from the intent, then polls until one of three end states holds:
	 * the recommend pager has an adapter, the pager is hidden, or the error panel is visible.
	 * Reading the title or button before this would race the background load.
	 */
	static FinalAppPageActivity open(Intent intent) throws Exception {
		final FinalAppPageActivity page = Robolectric.buildActivity(FinalAppPageActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.detailPager.getAdapter() != null || page.detailPager.getVisibility() == View.GONE
						|| page.errorPanel.getVisibility() == View.VISIBLE;
			}
		});
		return page;
	}

	@Test
	public void detailPageShowsTheAppAndOpensItsParts() throws Exception {
		// an older File Box is installed: the page offers its update
		android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
		installed.packageName = "com.example.filebox";
		installed.versionCode = 1;
		// The shadow package manager now reports the package at version code 1, which the page
		// reads when it chooses the update label over the download label.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalAppPageActivity.class).putExtra("softid", "1003");
		FinalAppPageActivity page = open(intent);
		assertEquals("File Box", text(page, R.id.final_page_title));
		// the mean of the stored comment scores
		assertEquals(4.0f, ((RatingBar) page.findViewById(R.id.final_page_ratingbar)).getRating(), 0.01f);
		assertTrue(text(page, R.id.final_page_detail_desc).startsWith("File Box is a sample app"));
		assertTrue(text(page, R.id.final_page_version).endsWith("3.1"));
		// Only the suffix is checked, so any label text the layout puts before the value is free
		// to change.
		assertTrue(text(page, R.id.final_page_size).endsWith("30720"));
		assertEquals(View.VISIBLE, page.downloadButton.getVisibility());
		assertEquals("更新", page.downloadButton.getText().toString());

		// uninstalled with no download kept: the page offers the download again
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.example.filebox");
		// The receiver is called directly with a package-removed intent rather than sent as a
		// broadcast; idling the main looper then runs any work it posted before the label is read.
		new com.netease.receiver.AppInstallBroadcast().onReceive(page.app,
				new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.filebox")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("下载", page.downloadButton.getText().toString());

		// screenshots: two tiles, loaded from the stand-in; a tap opens the full-screen viewer
		assertEquals(2, page.galleryLayout.getChildCount());
		// Child 1 of the gallery layout is the second screenshot tile. Its image arrives
		// asynchronously, so the wait polls until the view holds a BitmapDrawable.
		final ImageView shot = (ImageView) ((RecommendLayout) page.galleryLayout.getChildAt(1)).getImageView(0)
				.findViewById(R.id.final_page_gallery_img);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shot.getDrawable() instanceof BitmapDrawable;
			}
		});
		((RecommendLayout) page.galleryLayout.getChildAt(1)).getImageView(0).performClick();
		Intent viewer = shadowOf(page).getNextStartedActivity();
		assertEquals(FinalAppPageScrollViewActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives the tapped tile's index, 1 here, as gallery_position; -1 would mean
		// the extra was missing.
		assertEquals(1, viewer.getIntExtra("gallery_position", -1));
		// Setting up the viewer with that intent checks only that it starts without throwing.
		Robolectric.buildActivity(FinalAppPageScrollViewActivity.class, viewer).setup();

		// description opens the detail contents
		page.findViewById(R.id.final_page_abstract_layout).performClick();
		Intent contents = shadowOf(page).getNextStartedActivity();
		assertEquals(FinalPageDetailContensActivity.class.getName(), contents.getComponent().getClassName());
		Activity detail = Robolectric.buildActivity(FinalPageDetailContensActivity.class, contents).setup().get();
		assertTrue(text(detail, R.id.final_page_detail_desc).contains("File Box is a sample app"));

		// recommend pager: 33 apps give six whole pages; page 2 slot 0 is the sixth by downloads
		assertEquals(6, page.detailPager.getAdapter().getCount());
		// Selecting page index 1 and idling lets the pager create that page's view; getChildAt(1)
		// then takes the second child as that page.
		page.detailPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		View second = page.detailPager.getChildAt(1);
		second.findViewById(R.id.item1).findViewById(R.id.image).performClick();
		Intent other = shadowOf(page).getNextStartedActivity();
		// recommendApps index 5, the sixth app, is what the first slot of the second page shows,
		// so the started intent must carry its softid.
		assertEquals(page.recommendApps.get(5).get("softid"), other.getStringExtra("softid"));
		// The started intent is opened as a page of its own, and its title must be that app's n
		// field.
		FinalAppPageActivity otherPage = open(other);
		assertEquals(page.recommendApps.get(5).get("n"), text(otherPage, R.id.final_page_title));
	}

	@Test
	public void dataUriOpensTheAppAndUnknownIdShowsErrorAndRetry() throws Exception {
		// A VIEW intent supplies the id through the URI's id query parameter instead of the softid
		// extra, and the page keeps it in softId.
		FinalAppPageActivity page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("apper://detail?id=1008")));
		assertEquals("Block Drop", text(page, R.id.final_page_title));
		assertEquals("1008", page.softId);

		// An id the server does not know ends in the error state, with the download button hidden.
		page = open(new Intent(Intent.ACTION_VIEW, Uri.parse("apper://detail?id=999")));
		assertEquals(View.VISIBLE, page.errorPanel.getVisibility());
		assertEquals(View.GONE, page.downloadButton.getVisibility());

		// a failed load of a known app: retry loads it once the server answers again
		StandInServer.setAvailable(false);
		// setAvailable(true) sits in finally so that a failing open still leaves the server
		// answering for the rest of the test and for later tests.
		try {
			page = open(new Intent(RuntimeEnvironment.getApplication(), FinalAppPageActivity.class).putExtra("softid", "1002"));
		} finally {
			StandInServer.setAvailable(true);
		}
		assertEquals(View.VISIBLE, page.errorPanel.getVisibility());
		// The refresh button reruns the load. The wait takes the download button turning visible
		// as the sign that the load succeeded.
		page.errorPanel.findViewById(R.id.refresh_btn).performClick();
		final FinalAppPageActivity retried = page;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return retried.downloadButton.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Quick Notes", text(page, R.id.final_page_title));
	}

	@Test
	public void shareOffersSmsAndNoMailClientToast() throws Exception {
		FinalAppPageActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FinalAppPageActivity.class).putExtra("softid", "1001"));
		// The share action is wired to the top bar's search-button id. In its dialog, item 1
		// builds the SMS intent and item 2 tries mail.
		page.findViewById(R.id.final_page_topbar_layout).findViewById(R.id.top_search_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("Pocket Torch"));

		page.findViewById(R.id.final_page_topbar_layout).findViewById(R.id.top_search_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// No mail app is registered on the test device, so item 2 ends in the not-configured
		// toast.
		assertEquals(page.getString(R.string.email_client_not_config), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadButtonFollowsTheDownloadTableAndStartsTheDownload() throws Exception {
		FinalAppPageActivity page = open(new Intent(RuntimeEnvironment.getApplication(), FinalAppPageActivity.class).putExtra("softid", "1009"));
		assertEquals("\u4e0b\u8f7d", page.downloadButton.getText().toString());
		page.downloadButton.performClick();
		assertEquals("\u4e0b\u8f7d\u4e2d", page.downloadButton.getText().toString());
		// Which component receives the start depends on the network type, so the test takes the
		// next started service and falls back to the next started activity.
		Intent started = shadowOf(page).getNextStartedService();
		if (started == null) {
			started = shadowOf(page).getNextStartedActivity();
		}
		// DownloadService on wifi, else the mobile-network dialog: either carries the detail's download data
		String info = started.hasExtra("soft_info") ? started.getStringExtra("soft_info") : String.valueOf(started.getSerializableExtra("app_info"));
		assertTrue(info.contains("Word Grid") && info.contains("1009.apk"));

		// a paused row in the download table shows the app as downloading
		DownloadDao.insertSoft(page.app.getDatabase(), "1010", "Marble Maze", 1000L, "http://m.store.example/download/1010.apk",
				"Marble_Maze.apk", "", "com.example.maze", "");
		page = open(new Intent(RuntimeEnvironment.getApplication(), FinalAppPageActivity.class).putExtra("softid", "1010"));
		assertEquals("\u4e0b\u8f7d\u4e2d", page.downloadButton.getText().toString());
		assertFalse(page.downloadButton.isEnabled());
	}

	/**
	 * Reads a TextView's text by id. It throws ClassCastException if the id names another kind of
	 * view, and NullPointerException if the activity has no such view.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
