package com.netease.apper;

import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.apper.api.UserCenterApi;
import com.netease.receiver.AppInstallBroadcast;
import com.netease.service.InitAppDatumService;
import com.netease.util.AppKeys;
import com.netease.util.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * The personal centre against the server stand-in. Native graphics: the avatar file being saved
 * may be read half written, which decodes as on a phone (legacy graphics throws).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobsTest {

	/**
	 * The application context, shared by the activity, its preferences and the API calls, so what
	 * the app writes is visible here.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The default preferences hold the login state ("cookie", "NTES_SESS", "account") and the
	 * guest-list bookkeeping ("addOwnList", "nologinhaveCount") that the tests assert on.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	/**
	 * The server is static and shared by every test in the class, so each test that marks it
	 * unavailable restores it in a finally block.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void logInShowsNameAndCounts() throws Exception {
		ActivityController<PersonalCenterActivity> controller = openPersonalCenter();
		final PersonalCenterActivity personal = controller.get();
		assertEquals(View.VISIBLE, personal.anonymousUserInfoLayout.getVisibility());
		assertEquals("(0)", count(personal, 0));

		final PersonalCenterLoginActivity login = logIn(personal, "alice@163.com", "alice123");
		assertTrue(ShadowToast.showedToast(context.getString(R.string.login_suceeded)));
		// The "" default makes a missing cookie fail the next assertion instead of passing as
		// null.
		String cookie = prefs.getString("cookie", "");
		assertNotEquals("", cookie);
		assertEquals(cookie, prefs.getString("NTES_SESS", ""));
		// The account stored is "alice", the part of the login name before the "@".
		assertEquals("alice", prefs.getString("account", ""));

		// Pausing and resuming is what makes the personal centre reread the login and ask whether
		// to merge guest lists.
		controller.pause().resume();
		// No lists kept without login: the merge question is declined.
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return personal.iHadItems.size() > 0;
			}
		});
		// The expected counts come from the server's own user info, fetched with the session
		// cookie and a 30000 timeout, so the test doesn't hard-code them.
		JSONObject info = new JSONObject(HttpClient.get("http://api.appcenter.example/usapi/userinfo/2?platform=2",
				30000, cookie, context)).getJSONObject("userinfo");
		assertEquals("(" + info.getInt("ownCount") + ")", count(personal, 0));
		assertEquals("(" + info.getInt("wantCount") + ")", count(personal, 1));
		assertEquals("(" + info.getInt("replyCount") + ")", count(personal, 2));
		assertEquals(View.VISIBLE, personal.userInfoLayout.getVisibility());
		assertEquals("Alice", ((TextView) personal.findViewById(R.id.account_name)).getText().toString());

		// "I had" holds 26 and shows them, though it was empty as a guest: the first page of 25
		// shows "more", which loads the rest.
		assertEquals(View.VISIBLE, personal.iHadList.getListView().getVisibility());
		// A first page holds 25 entries; with 26 owned, one is left for the "more" button.
		assertEquals(25, personal.iHadItems.size());
		assertEquals(View.VISIBLE, personal.iHadMoreLayout.getVisibility());
		personal.iHadMoreButton.performClick();
		// another tab opened before the page arrives: the page still goes to "I had"
		personal.tabHost.setCurrentTab(1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return personal.iHadItems.size() > 25;
			}
		});
		// 25 from page 1 plus 1 from page 2 gives the 26 the server reports.
		assertEquals(info.getInt("ownCount"), personal.iHadItems.size());
		// iHadPage is 2 because the loaded page was counted, even though tab 1 was showing when it
		// arrived.
		assertEquals(2, personal.iHadPage);
	}

	@Test
	public void installedPackagesAreUploadedAndMergedAtLogin() throws Exception {
		// Without a login: the first start of InitAppDatumService uploads the installed packages
		// once, and an install uploads the new package.
		installPackage("com.example.notes");
		// startCommand with flags 0 and start id 1 runs the service's first start, which uploads
		// the installed packages.
		Robolectric.buildService(InitAppDatumService.class).create().startCommand(0, 1);
		assertTrue(waitForOwn("", "Quick Notes"));
		// The default true means the assertion passes only if the service actually stored false
		// after uploading.
		assertFalse(prefs.getBoolean("addOwnList", true));
		// The "package:" URI carries the package name the receiver uploads.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.torch"));
		new AppInstallBroadcast().onReceive(context, added);
		assertTrue(waitForOwn("", "Pocket Torch"));

		ActivityController<PersonalCenterActivity> controller = openPersonalCenter();
		PersonalCenterActivity personal = controller.get();
		// Both packages uploaded without login show up as the guest count "(2)".
		assertEquals("(2)", count(personal, 0));
		assertEquals(2, personal.iHadItems.size());

		// Merge: after logging in, the lists kept without login go to the user.
		logIn(personal, "carol", "carol789");
		String cookie = prefs.getString("cookie", "");
		controller.pause().resume();
		// Accepting merges the device's lists into the user's; completion is seen only through the
		// toast.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(context.getString(R.string.combin_suceeded));
			}
		});
		assertTrue(waitForOwn(cookie, "Pocket Torch"));
		assertTrue(waitForOwn(cookie, "Quick Notes"));
		// After the merge the device list on the server is empty and the stored guest count is
		// "0".
		assertTrue(own("").isEmpty());
		assertEquals("0", prefs.getString("nologinhaveCount", ""));

		// Delete: the row's delete button removes the entry on the server and in the list.
		final PersonalCenterActivity shown = personal;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for child views as well as items ensures row 0 exists before its delete
				// button is clicked.
				return shown.iHadItems.size() == 2 && shown.iHadListView.getChildCount() > 0;
			}
		});
		// The ICON key of an item holds the app name, matching what own() returns.
		String first = ((HashMap) personal.iHadItems.get(0)).get(AppKeys.ICON).toString();
		personal.iHadListView.getChildAt(0).findViewById(R.id.personal_center_list_item_delete_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.iHadItems.size() == 1;
			}
		});
		assertEquals("(1)", count(personal, 0));
		// The deleted name must be gone from the server's list too, not only from the screen.
		assertFalse(own(cookie).contains(first));

		// Sign out: the login is cleared and the tab reloads the (now empty) device lists.
		personal.findViewById(R.id.personal_center_logout_button).performClick();
		// Idling lets the sign-out confirmation be shown before answerDialog looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// The "x" default distinguishes a cookie stored as "" from one that was removed; only a
		// stored "" passes.
		assertEquals("", prefs.getString("cookie", "x"));
		assertEquals(View.VISIBLE, personal.anonymousUserInfoLayout.getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A hidden loading view marks the reload of the device lists as finished.
				return shown.iHadList.getLoadingView().getVisibility() == View.GONE;
			}
		});
		assertEquals(0, personal.iHadItems.size());
		assertEquals("(0)", count(personal, 0));
	}

	@Test
	public void loginErrorsAndSignUp() throws Exception {
		PersonalCenterActivity personal = openPersonalCenter().get();
		logIn(personal, "bob", "wrong");
		// A wrong password is reported as an invalid user and stores no cookie.
		assertEquals(context.getString(R.string.login_invalid_user), ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getString("cookie", ""));
		StandInServer.setAvailable(false);
		try {
			// Clearing toasts keeps the earlier invalid-user toast from ending logIn's wait before
			// the timeout toast arrives.
			ShadowToast.reset();
			logIn(personal, "bob", "bob456");
			assertEquals(context.getString(R.string.login_timeout), ShadowToast.getTextOfLatestToast());
		} finally {
			// Restored in finally so a failed assertion can't leave the shared server down for
			// later tests.
			StandInServer.setAvailable(true);
		}

		// An empty user name fails validation before any request, so no cookie is written.
		PersonalCenterLoginActivity login = logIn(personal, "", "bob456");
		assertEquals(context.getString(R.string.username_cannot_empty), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.login_username)).setText("bob");
		((EditText) login.findViewById(R.id.login_password)).setText("");
		login.findViewById(R.id.sign_in_button).performClick();
		assertEquals(context.getString(R.string.password_cannot_empty), ShadowToast.getTextOfLatestToast());

		// Sign-up opens the registration page and closes once its URL names the user.
		login.findViewById(R.id.sign_up_button).performClick();
		// The sign-up click starts the registration activity; its recorded intent is used to build
		// it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final PersonalCenterSignUpActivity signUp = Robolectric.buildActivity(PersonalCenterSignUpActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The web view loads asynchronously, so the URL is polled before it is checked.
				return shadowOf(signUp.webView).getLastLoadedUrl() != null;
			}
		});
		assertTrue(shadowOf(signUp.webView).getLastLoadedUrl().startsWith("https://signup.example/reg/reg_mob2.jsp"));
		WebViewClient client = shadowOf(signUp.webView).getWebViewClient();
		// A registration URL without a user name keeps the activity open.
		client.onPageFinished(signUp.webView, "https://signup.example/reg/reg_mob2.jsp?product=newsclient");
		assertFalse(signUp.isFinishing());
		// A URL carrying username= finishes it.
		client.onPageFinished(signUp.webView, "https://signup.example/reg/done.jsp?username=newbie");
		assertTrue(signUp.isFinishing());
	}

	/**
	 * Registers a package of version 1 with the shadow package manager so the app sees it as
	 * installed.
	 */
	private void installPackage(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.versionCode = 1;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.sourceDir = "/data/app/" + name + ".apk";
		shadowOf(context.getPackageManager()).installPackage(info);
		// A device's launcher icons are bitmaps, which the installed list scales.
		shadowOf(context.getPackageManager()).setApplicationIcon(name,
				new BitmapDrawable(context.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
	}

	/** Whether the "I had" list (of the cookie's user, or of this device) names the app. */
	private boolean waitForOwn(final String cookie, final String name) throws Exception {
		// The returned true only records that the wait ended; the polling does the checking.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return own(cookie).contains(name);
			}
		});
		return true;
	}

	/** The app names of the first page of "I had", as the app reads it. */
	private List<String> own(String cookie) {
		List<String> names = new ArrayList<String>();
		// Page "1" of size "25" through the app's own API; an empty cookie reads the device's
		// list, a session cookie the user's.
		for (Object row : (List) new UserCenterApi(context).getIHave("1", "25", cookie).get("list")) {
			names.add(((HashMap) row).get(AppKeys.ICON).toString());
		}
		return names;
	}

	private ActivityController<PersonalCenterActivity> openPersonalCenter() throws Exception {
		ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		final PersonalCenterActivity personal = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return personal.iHadList.getLoadingView().getVisibility() == View.GONE;
			}
		});
		return controller;
	}

	/**
	 * The wait ends either when the login activity finishes (success) or when any toast other than
	 * the success one is shown. Because && binds tighter than ||, a success toast alone doesn't
	 * end it.
	 */
	private PersonalCenterLoginActivity logIn(PersonalCenterActivity personal, String user, String password) throws Exception {
		personal.findViewById(R.id.personal_center_login_button).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Confirms the click opened the login screen and nothing else.
		assertEquals(PersonalCenterLoginActivity.class.getName(), intent.getComponent().getClassName());
		final PersonalCenterLoginActivity login = Robolectric.buildActivity(PersonalCenterLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(user);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.sign_in_button).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing() || ShadowToast.getTextOfLatestToast() != null
						&& !ShadowToast.getTextOfLatestToast().equals(context.getString(R.string.login_suceeded));
			}
		});
		return login;
	}

	/**
	 * Idling first shows a dialog posted to the main thread; idling after the click runs its
	 * listener.
	 */
	private static void answerDialog(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "(n)" of tab i. */
	private static String count(PersonalCenterActivity personal, int tab) {
		// The count is cut from the tab title at its first "(": a title ending "(26)" gives
		// "(26)"; a title without "(" makes substring throw.
		String title = ((TextView) personal.tabWidget.getChildAt(tab).findViewById(R.id.tabwidget_tx)).getText().toString();
		return title.substring(title.indexOf('('));
	}

}
