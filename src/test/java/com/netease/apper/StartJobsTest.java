/*
 * Covers start-up: the Welcome splash with and without an ad, MainTabActivity's five tabs and its
 * top button, offline mode driven by connectivity broadcasts, and the options menu through to exit
 * and CloseService. Timers are stepped with idleFor on the main looper, so they run only as far as
 * each test advances them. Started activities and services are read from Robolectric shadows, then
 * built from the captured Intents to carry the flow on. The ad set through AdManager.setAd is
 * cleared after each test, and StandInServer is started once for the class.
 */
package com.netease.apper;

import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.ad.AdInfo;
import com.netease.ad.AdManager;
import com.netease.apper.base.BaseTabActivity;
import com.netease.apper.feedback.FeedBackList;
import com.netease.barcoder.CaptureActivity;
import com.netease.search.SearchActivity;
import com.netease.service.CloseService;
import com.netease.service.InitAppDatumService;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * Read when JUnit creates the instance for each test. It gives access to shared preferences
	 * and to the shadow queues of started components.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@After
	public void noAd() {
		// Clearing the ad stops a test that sets one from showing it in the next.
		AdManager.setAd(null);
	}

	@Test
	public void splashLeadsToMainScreenWhoseTabsOpen() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome starts InitAppDatumService, and running the service by hand leaves addOwnList
		// false.
		Intent init = shadowOf(app).getNextStartedService();
		assertEquals(InitAppDatumService.class.getName(), init.getComponent().getClassName());
		Robolectric.buildService(InitAppDatumService.class, init).create().startCommand(0, 1);
		assertFalse(prefs().getBoolean("addOwnList", true));

		// No ad: nothing to tap, and the timer moves on after 4 s.
		assertFalse(welcome.findViewById(R.id.adimg).hasOnClickListeners());
		// 3900 ms and then 200 more straddle the 4-second timer: nothing is started at 3.9 s, and
		// MainTabActivity is started by 4.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, next).setup();
		MainTabActivity main = controller.get();
		TabHost tabs = main.getTabHost();
		Class<?>[] expected = {RecommendActivity.class, CategoryActivity.class, RankActivity.class,
				PersonalCenterActivity.class, ManageActivity.class};
		int[] titles = {R.string.cn_title_recommend_tab, R.string.cn_title_category_tab,
				R.string.cn_title_rank_tab, R.string.cn_title_contact_tab, R.string.cn_title_manage_tab};
		// For each tab index, the local activity manager's current child must be the expected
		// class, be shown, and have its title in top_main_text.
		for (int i = 0; i < expected.length; i++) {
			tabs.setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			Activity tab = main.getLocalActivityManager().getCurrentActivity();
			assertEquals(expected[i], tab.getClass());
			assertTrue(tab.getWindow().getDecorView().isShown());
			assertEquals(app.getString(titles[i]), ((TextView) main.findViewById(R.id.top_main_text)).getText());
		}

		// Tab 4: the top button scans, and the manage guide shows until tapped once.
		main.searchButton.performClick();
		// The loop ends on tab 4, where searchButton opens the barcode CaptureActivity.
		assertEquals(CaptureActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		// Tapping the guide hides it and saves manage_guide as false, and leaving tab 4 and
		// returning keeps it hidden.
		assertEquals(View.VISIBLE, main.manageGuide.getVisibility());
		main.manageGuide.performClick();
		assertEquals(View.GONE, main.manageGuide.getVisibility());
		assertFalse(prefs().getBoolean("manage_guide", true));
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(4);
		assertEquals(View.GONE, main.manageGuide.getVisibility());

		tabs.setCurrentTab(0);
		// On tab 0 the same button opens SearchActivity instead.
		main.searchButton.performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());

		// A notification's "noticefy" brings the manage tab forward, to a running or a new screen.
		Intent noticefy = new Intent(app, MainTabActivity.class).putExtra("noticefy", true);
		// newIntent covers an activity that is already running, and building a new one from the
		// same Intent covers a fresh start. Both land on tab 4.
		controller.newIntent(noticefy);
		assertEquals(4, tabs.getCurrentTab());
		MainTabActivity fromNotice = Robolectric.buildActivity(MainTabActivity.class, noticefy).setup().get();
		assertEquals(4, fromNotice.getTabHost().getCurrentTab());
	}

	@Test
	public void tappedAdOpensItsPageThenMainScreen() throws Exception {
		String link = "http://m.store.example/";
		// The test waits until the ad image has been loaded into adimg before tapping it.
		AdManager.setAd(new AdInfo(1, "http://m.store.example/img/icon/1001.png", link));
		final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		final ImageView ad = (ImageView) welcome.findViewById(R.id.adimg);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ad.getDrawable() != null;
			}
		});
		ad.performClick();
		// The tap opens WebViewActivity with the link as url and from_ad set, and finishes
		// Welcome.
		Intent page = shadowOf(welcome).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(link, page.getStringExtra("url"));
		assertTrue(page.getBooleanExtra("from_ad", false));
		assertTrue(welcome.isFinishing());
		// The timer no longer navigates over the ad page, and the used ad is not served again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertNull(AdManager.getInstance().createLoader(null).getAdInfo());

		// The web page loads the link into its WebView, and taking the activity through pause,
		// stop and destroy starts MainTabActivity.
		ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class, page).setup();
		assertEquals(link, shadowOf((WebView) web.get().findViewById(R.id.weibo_webview)).getLastLoadedUrl());
		web.pause().stop().destroy();
		Intent main = shadowOf(web.get()).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void offlineShowsOnlyManageUntilNetworkReturns() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network the device looks offline before the main screen is built.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		// The system hands a new connectivity receiver the sticky broadcast on registration.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Two seconds of looper time let the offline handling run: a toast, offline mode, tab 4
		// selected, and the tab bar and search button hidden.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(app.getString(R.string.offline_mode_tips), ShadowToast.getTextOfLatestToast());
		assertTrue(main.app.isOfflineMode());
		assertEquals(4, main.getTabHost().getCurrentTab());
		assertEquals(View.GONE, main.tabWidgetLayout.getVisibility());
		assertEquals(View.GONE, main.searchButton.getVisibility());

		// Restoring the saved network and sending a plain connectivity broadcast returns to online
		// mode and shows the tab bar and search button again.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.online_mode_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(main.app.isOfflineMode());
		assertEquals(View.VISIBLE, main.tabWidgetLayout.getVisibility());
		assertEquals(View.VISIBLE, main.searchButton.getVisibility());
	}

	@Test
	public void menuOpensFeedbackAndSettingsAndExitReleasesTheApp() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The current tab child is a BaseTabActivity, and onPrepareOptionsMenu shows its
		// menuPopup.
		BaseTabActivity tab = (BaseTabActivity) main.getLocalActivityManager().getCurrentActivity();
		tab.onPrepareOptionsMenu(new RoboMenu());
		assertTrue(tab.menuPopup.isShowing());
		// Each menu item starts its screen through the application and dismisses the popup, so the
		// popup is reopened before the next item.
		tab.menuPopup.getContentView().findViewById(R.id.menu_feedback).performClick();
		assertEquals(FeedBackList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertFalse(tab.menuPopup.isShowing());
		tab.onPrepareOptionsMenu(new RoboMenu());
		tab.menuPopup.getContentView().findViewById(R.id.menu_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		tab.onPrepareOptionsMenu(new RoboMenu());
		tab.menuPopup.getContentView().findViewById(R.id.menu_exit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.menu_exit_tip), shadowOf(dialog).getMessage());
		// operation is stored just before confirming, so the check after CloseService runs shows
		// that the key was removed.
		prefs().edit().putString("operation", "1").commit();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		Intent close = shadowOf(app).getNextStartedService();
		// Other services may have been started first, so the queue is read until CloseService
		// appears.
		while (close != null && !CloseService.class.getName().equals(close.getComponent().getClassName())) {
			close = shadowOf(app).getNextStartedService();
		}
		assertNotNull(close);
		final ServiceController<CloseService> service = Robolectric.buildService(CloseService.class, close).create().startCommand(0, 1);
		// CloseService ends by stopping itself. By then launched is false, operation is gone, and
		// the apperstoped broadcast has been sent.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(service.get()).isStoppedBySelf();
			}
		});
		assertFalse(prefs().getBoolean("launched", true));
		assertFalse(prefs().contains("operation"));
		boolean told = false;
		// A single matching action among all the sent broadcasts is enough to set told.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			told |= "com.netease.flashpush.apperstoped".equals(sent.getAction());
		}
		assertTrue(told);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

}
