package com.netease.apper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.util.HttpClient;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/** Jobs 15, 17-20: the personal centre against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { PersonalCenterJobsTest.RealTabActivity.class, PersonalCenterJobsTest.RealTabHost.class,
		PersonalCenterJobsTest.RealTabSpec.class })
public class PersonalCenterJobsTest {

	/** Robolectric's own TabActivity/TabHost shadows hand out a detached TabHost: run the real ones. */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	private static int devices;

	private final Context context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Before
	public void ownDevice() {
		// Each test is a device of its own, so the lists kept without login start empty.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("personal-" + System.nanoTime() + "-" + devices++);
	}

	@Test
	public void logInShowsNameAndCounts() throws Exception {
		ActivityController<PersonalCenterActivity> controller = openPersonalCenter();
		final PersonalCenterActivity personal = controller.get();
		assertEquals(View.VISIBLE, personal.anonymousUserInfoLayout.getVisibility());
		assertEquals("(0)", count(personal, 0));

		final PersonalCenterLoginActivity login = logIn(personal, "alice@163.com", "alice123");
		assertTrue(ShadowToast.showedToast(context.getString(R.string.login_suceeded)));
		String cookie = prefs.getString("cookie", "");
		assertNotEquals("", cookie);
		assertEquals(cookie, prefs.getString("NTES_SESS", ""));
		assertEquals("alice", prefs.getString("account", ""));

		controller.pause().resume();
		// No lists kept without login: the merge question is declined.
		answerMergeDialog(DialogInterface.BUTTON_NEGATIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return personal.iHadItems.size() > 0;
			}
		});
		JSONObject info = new JSONObject(HttpClient.get("http://api.appcenter.example/usapi/userinfo/2?platform=2",
				30000, cookie, context)).getJSONObject("userinfo");
		assertEquals("(" + info.getInt("ownCount") + ")", count(personal, 0));
		assertEquals("(" + info.getInt("wantCount") + ")", count(personal, 1));
		assertEquals("(" + info.getInt("replyCount") + ")", count(personal, 2));
		assertEquals(View.VISIBLE, personal.userInfoLayout.getVisibility());
		assertEquals("Alice", ((TextView) personal.findViewById(R.id.account_name)).getText().toString());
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

	private PersonalCenterLoginActivity logIn(PersonalCenterActivity personal, String user, String password) throws Exception {
		personal.findViewById(R.id.personal_center_login_button).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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

	private static void answerMergeDialog(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The "(n)" of tab i. */
	private static String count(PersonalCenterActivity personal, int tab) {
		String title = ((TextView) personal.tabWidget.getChildAt(tab).findViewById(R.id.tabwidget_tx)).getText().toString();
		return title.substring(title.indexOf('('));
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
