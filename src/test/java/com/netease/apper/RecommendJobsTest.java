/*
 * Drives RecommendActivity, SpecialTopicActivity and SpecialNecessaryActivity under Robolectric
 * against StandInServer, which is started once for the class. Each test builds an activity and
 * waits with waitFor until its lists have loaded. It then checks list sizes, first rows, gallery
 * headlines and footers, and reads the Intents the screens start through Robolectric shadows to
 * see where taps lead. The static helpers reach the headline pager inside the gallery, cast list
 * rows to maps, and pop the next started activity Intent. Before each test the network is set to
 * Wi-Fi, and after each test the server is made available again.
 */
package com.netease.apper;

import static host.Host.network;
import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.account.GalleryAdapter;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.db.DownloadDao;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** The recommend tab, topics, must-have list and the topic share. */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest {

	/**
	 * Runs once for the whole class, before any test builds an activity that fetches from the
	 * server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/**
	 * Every test begins by passing the Wi-Fi connection type to host.Host.network.
	 */
	@Before
	public void onWifi() {
		network(ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Needed because stoppedServerShowsFailedViewRetryAndPagingEnd ends with the server switched
	 * off, which would otherwise carry into the next test.
	 */
	@After
	public void serverUp() {
		StandInServer.setAvailable(true);
	}

	@Test
	public void recommendTabListsGamesAndAppsWithHeadlinesAndMore() throws Exception {
		final RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// Loading is asynchronous, so the assertions below start only once at least one game row
		// has arrived.
		waitFor(() -> activity.gameItems.size() > 0);
		// Tab 0 is the game tab: a full first page of games, most downloaded first, with the gallery.
		assertEquals(0, activity.tabHost.getCurrentTab());
		// 15 rows make the first page, and the second page adds 11 more, which gives the 26
		// awaited after the click.
		assertEquals(15, activity.gameItems.size());
		// Rows are maps keyed by SoftwareListFetcher constants, and the value under
		// SoftwareListFetcher.version is compared with the first game's name.
		assertEquals("Ninja Run", row(activity.gameItems, 0).get(SoftwareListFetcher.version));
		assertEquals(View.VISIBLE, activity.headlineGallery.getVisibility());
		assertEquals(3, headlines(activity).getDataCount());
		// The single footer is the more-button row, present while further pages can be asked for.
		assertEquals(1, activity.gameListView.getFooterViewsCount());

		activity.gameMoreButton.performClick();
		// After the second page the page counter reads 2 and the footer has been removed, so there
		// is no more button left to tap.
		waitFor(() -> activity.gameItems.size() == 26);
		assertEquals(2, activity.gamePage);
		assertEquals(0, activity.gameListView.getFooterViewsCount());

		// Switching to tab 1 triggers the app list load and swaps the gallery over to the app
		// headlines, which number two instead of three.
		activity.tabHost.setCurrentTab(1);
		waitFor(() -> activity.appItems.size() > 0);
		assertEquals(7, activity.appItems.size());
		assertEquals("Chat Street", row(activity.appItems, 0).get(SoftwareListFetcher.version));
		assertEquals(2, headlines(activity).getDataCount());
	}

	@Test
	public void specialListOpensATopicWithItsAppsIntroShareAndDownloadAll() throws Exception {
		final RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		activity.tabHost.setCurrentTab(2);
		waitFor(() -> activity.specialItems.size() > 0);
		assertEquals(3, activity.specialItems.size());

		ListView specials = activity.specialListView;
		// Position 0 opens the must-have screen rather than a topic, while position 1 opens
		// SpecialTopicActivity with specialid 2.
		specials.performItemClick(null, 0, 0);
		assertEquals(SpecialNecessaryActivity.class.getName(), next(activity).getComponent().getClassName());
		specials.performItemClick(null, 1, 1);
		Intent opened = next(activity);
		assertEquals(SpecialTopicActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2", opened.getStringExtra("specialid"));

		// The Intent captured from the tap is reused to build the topic screen, so the screen
		// receives the same specialid extra.
		final SpecialTopicActivity topic = Robolectric.buildActivity(SpecialTopicActivity.class, opened).setup().get();
		waitFor(() -> topic.itemList.size() > 0);
		assertEquals(3, topic.itemList.size());
		assertTrue(topic.introductionText.getText().toString().contains("bus ride"));
		// Expanding the introduction raises its line limit to 100.
		topic.openPullButton.performClick();
		assertEquals(100, topic.introductionText.getMaxLines());

		// On this screen top_search_button shares the topic: the started Intent wraps an
		// ACTION_SEND Intent under EXTRA_INTENT, and that Intent's text ends with the page for
		// topic 2.
		topic.findViewById(R.id.top_search_button).performClick();
		Intent share = next(topic).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://m.portal.example/topic/2.html"));

		// The first wait ensures all three apps are selected before download all is tapped, and
		// the second ensures all three soft ids are stored.
		waitFor(() -> topic.selectedApps.size() == 3);
		topic.findViewById(R.id.download_all_layout).performClick();
		waitFor(() -> DownloadDao.getSoftIds(topic.app).size() == 3);
		// The download record for soft id 1011 names the APK file the app will be saved to.
		assertEquals("Sky Racer_v3.0.1.apk", DownloadDao.getBySoftId(topic.app.getDatabase(), "1011", topic.app).get("savefile"));
	}

	@Test
	public void headlinesRouteByType() throws Exception {
		final RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		waitFor(() -> activity.gameItems.size() > 0);
		// The game headlines are st 2 (app 1012), st 4 (topic 2) and st 3 (a web page).
		pager(activity).performItemClick(null, 0, 0);
		Intent detail = next(activity);
		assertEquals(FinalAppPageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1012", detail.getStringExtra("softid"));
		pager(activity).performItemClick(null, 1, 1);
		Intent topic = next(activity);
		assertEquals(SpecialTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("2", topic.getStringExtra("specialid"));
		pager(activity).performItemClick(null, 2, 2);
		Intent web = next(activity);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://m.portal.example/news/games.html", web.getStringExtra("url"));
	}

	@Test
	public void mustHaveListLeavesAlreadyDownloadedAppsOutOfDownloadAll() throws Exception {
		// The download record for 1001 is inserted before the screen is built, so that app already
		// counts as downloaded.
		APP app = (APP) RuntimeEnvironment.getApplication();
		DownloadDao.insertSoft(app.getDatabase(), "1001", "1001", 18432L, "http://m.store.example/download/1001.apk",
				"1001_v1.apk", "", "com.example.torch", "");
		final SpecialNecessaryActivity activity = Robolectric.buildActivity(SpecialNecessaryActivity.class).setup().get();
		waitFor(() -> activity.selectedApps.size() > 0);
		// Five must-have apps in four categories: a title row per category.
		assertEquals(9, activity.itemList.size());
		// Four of the five apps are selected, and each selected entry's text is searched for the
		// quoted id "1001" to show it was left out.
		assertEquals(4, activity.selectedApps.size());
		for (Object selected : activity.selectedApps) {
			assertFalse(selected.toString().contains("\"1001\""));
		}
	}

	@Test
	public void stoppedServerShowsFailedViewRetryAndPagingEnd() throws Exception {
		// With the server off before the activity is built, the first game load fails and the
		// failed view appears.
		StandInServer.setAvailable(false);
		final RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		waitFor(() -> activity.gameRecommendList.getFailedView().getVisibility() == View.VISIBLE);
		StandInServer.setAvailable(true);
		// The refresh button in the failed view retries the load once the server is back, and the
		// full first page of 15 arrives.
		activity.gameRecommendList.getFailedView().findViewById(R.id.refresh_btn).performClick();
		waitFor(() -> activity.gameItems.size() == 15);

		// A page that comes back empty ends the list: toast, footer gone, the page number kept.
		StandInServer.setAvailable(false);
		activity.gameMoreButton.performClick();
		// The progress indicator turning GONE marks the end of the failed page request.
		waitFor(() -> activity.gameMoreProgress.getVisibility() == View.GONE);
		assertEquals(activity.getString(R.string.no_more_items), ShadowToast.getTextOfLatestToast());
		assertEquals(1, activity.gamePage);
		assertEquals(15, activity.gameItems.size());
		assertEquals(0, activity.gameListView.getFooterViewsCount());
	}

	/**
	 * The gallery's first child is the AdapterView that pages the headlines, and both item taps
	 * and the adapter are reached through it.
	 */
	private static AdapterView<?> pager(RecommendActivity activity) {
		return (AdapterView<?>) activity.headlineGallery.getChildAt(0);
	}

	private static GalleryAdapter headlines(RecommendActivity activity) {
		return (GalleryAdapter) pager(activity).getAdapter();
	}

	/**
	 * The cast is unchecked: the list is typed only as List<?>, but its rows are HashMaps from
	 * String to Object.
	 */
	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> row(java.util.List<?> items, int index) {
		return (HashMap<String, Object>) items.get(index);
	}

	/**
	 * Pops the next Intent from the shadow's queue of started activities, so successive calls read
	 * successive Intents. It fails the test when no activity was started.
	 */
	private static Intent next(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

}
