/*
 * Drives the account screens as a user would under Robolectric and checks the outcome both on
 * screen, through toasts, dialogs and started activities, and on the server, through direct form
 * posts made with the stored login cookie. Every test signs in a new user under a unique name,
 * since the server started in startServer keeps its state for the whole class. Work that finishes
 * later is awaited with waitFor polls, and the main looper is idled after each tap to run what it
 * queued.
 */
package com.netease.apper;

import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.db.ShareAccountHelper;
import com.netease.util.HttpClient;
import com.netease.weibo.WeiboLoginActivity;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/**
 * Weibo sign-in, share accounts, nickname and avatar, against the server stand-in; the sign-in
 * service is the WeiboLoginActivity stand-in. Account types: 1 NetEase, 3 Renren, 4 QQ,
 * 5 Sina Weibo.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Base of the account endpoints; post() and the direct login posts append a path such as
	 * "refresh/2" to it.
	 */
	private static final String PO = "http://api.portal.example/oauthapi13/";

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void weiboLoginFromTheAccountListLogsIn() throws Exception {
		String account = unique("sina");
		PersonalCenterLoginActivity login = openLogin();
		// Type 5 is chosen from the login list and signed in; the intent returned is the page
		// opened once login finishes.
		Intent next = weiboLogin(login, 5, account);
		assertEquals(ShareAccountSetting.class.getName(), next.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(app().getString(R.string.login_suceeded), ShadowToast.getTextOfLatestToast());
		// The stored account name is the signed-in name followed by "@open" and the type number.
		assertEquals(account + "@open5", prefs("account"));
		assertTrue(prefs("cookie").length() > 0);
		// Logging in this way also binds the type-5 account as a share account and selects its
		// name.
		assertTrue(ShareAccountHelper.isBound(app(), 5));
		assertEquals(account, ShareAccountHelper.getSelectedName(app()));

		// The NetEase row is no open account: the portal refuses the sign-in.
		PersonalCenterLoginActivity again = openLogin();
		ShadowToast.reset();
		clickRow((ListView) again.findViewById(R.id.login_account_list), 1);
		signIn(again, unique("self"));
		toast(R.string.login_invalid_user);
		assertFalse(again.isFinishing());
	}

	@Test
	public void bindUnbindAndSyncShareAccounts() throws Exception {
		// A new user is logged in and left on the share account settings page.
		ShareAccountSetting settings = settings(unique("sina"));
		String qq = unique("qq");
		// Tapping the unbound type 4 opens the sign-in page; signing in binds it and stores the
		// account name as its value.
		tapAccount(settings, 4);
		signIn(settings, qq);
		toast(R.string.bind_suc_desc);
		assertTrue(ShareAccountHelper.isBound(app(), 4));
		assertEquals(qq, ShareAccountHelper.getAccountInfo(app(), 4).value);

		// Tapping the now bound type asks for confirmation; the positive button unbinds it both
		// here and on the server, whose refresh/2 answer then lists no "4".
		tapAccount(settings, 4);
		ShadowToast.reset();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(R.string.unbind_suc_desc);
		assertFalse(ShareAccountHelper.isBound(app(), 4));
		assertFalse(post("refresh/2").getJSONObject("rs").has("4"));

		// Renren is bound from another device; sync brings it into the list.
		String renren = unique("renren");
		// The type-3 account is bound on the server with a token and force "0", bypassing this
		// device; the test needs st 1 back.
		JSONObject bound = post("binding/cookie/2", "accesstoken", token(renren, 3), "type", "3", "force", "0");
		assertEquals(1, bound.getInt("st"));
		NickNameSettingActivity nick = Robolectric.buildActivity(NickNameSettingActivity.class).setup().get();
		assertFalse(ShareAccountHelper.isBound(app(), 3));
		ShadowToast.reset();
		// The nickname page's top button syncs bindings, so the server-side type-3 binding appears
		// locally with its name.
		nick.findViewById(R.id.top_search_button).performClick();
		toast(R.string.bind_sync_suc_desc);
		assertTrue(ShareAccountHelper.isBound(app(), 3));
		assertEquals(renren, ShareAccountHelper.getAccountInfo(app(), 3).value);
	}

	@Test
	public void checkBindAnswersNotBoundBoundElsewhereAndBound() throws Exception {
		String taken = unique("qq");
		// Another user logs in first with the type-4 account, which makes it taken; that user's
		// name, "un" in the reply, is what the rebind dialog later shows.
		JSONObject other = new JSONObject(HttpClient.postFormMap(Arrays.asList(
				new BasicNameValuePair("accesstoken", token(taken, 4)), new BasicNameValuePair("type", "4")),
				PO + "login/2", app()).get("login_results").toString());
		ShareAccountSetting settings = settings(unique("sina"));

		// 0: not bound, so the sign-in page opens; the account is another user's.
		tapAccount(settings, 4);
		signIn(settings, taken);
		// The failure toast names the type and the account.
		toast(app().getString(R.string.bind_fail_desc2, "QQ", taken));
		assertFalse(ShareAccountHelper.isBound(app(), 4));

		// 10: the account signed in with is bound to another user: asked, then rebound here.
		tapAccount(settings, 4);
		// The second tap asks whether to move the binding from the other user; confirming binds it
		// to this user.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.token_bind_dilog_msg, "QQ", other.getString("un")),
				shadowOf(dialog).getMessage().toString());
		ShadowToast.reset();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast(R.string.bind_suc_desc);
		assertTrue(ShareAccountHelper.isBound(app(), 4));
		assertTrue(post("refresh/2").getJSONObject("rs").has("4"));

		// 11: bound on the server though not on this device: saved without signing in.
		ShareAccountHelper.saveAccount(app(), 4, "", "", "", 0);
		// saveAccount with empty values clears the local record while the server keeps the
		// binding; the tap refills the account name from the server.
		tapAccount(settings, 4);
		toast(R.string.bind_suc_desc);
		assertTrue(ShareAccountHelper.isBound(app(), 4));
		assertEquals(taken, ShareAccountHelper.getAccountInfo(app(), 4).value);
	}

	@Test
	public void setNicknameFromABoundAccountOrRefused() throws Exception {
		// Another user's nickname is refused: that user signs in first.
		String othersName = unique("zed");
		// The other user is a type-5 login under othersName; this user then binds type 3 under the
		// same name, whose nickname must be refused.
		HttpClient.postFormMap(Arrays.asList(new BasicNameValuePair("accesstoken", token(othersName, 5)),
				new BasicNameValuePair("type", "5")), PO + "login/2", app());
		settings(unique("sina"));
		NickNameSettingActivity nick = Robolectric.buildActivity(NickNameSettingActivity.class).setup().get();
		String qq = unique("nick");
		bindFromUnboundList(nick, 4, qq);
		bindFromUnboundList(nick, 3, othersName);

		clickRow((ListView) nick.findViewById(R.id.nickname_setting_binded_account_list), 4);
		// Selection finishes later, so the test waits for the local flag before reading the server
		// nickname.
		waitFor(nameSelected(4));
		assertEquals(qq, nickname());

		ShadowToast.reset();
		clickRow((ListView) nick.findViewById(R.id.nickname_setting_binded_account_list), 3);
		toast(R.string.set_nickname_fail_desc);
		// The refusal keeps the type-4 selection here and the nickname on the server.
		assertTrue(ShareAccountHelper.isNameSelected(app(), 4));
		assertEquals(qq, nickname());

		// With the server down the tap still answers.
		StandInServer.setAvailable(false);
		try {
			ShadowToast.reset();
			// Type 5 is the login account's row; with no server the tap ends in the same failure
			// toast.
			clickRow((ListView) nick.findViewById(R.id.nickname_setting_binded_account_list), 5);
			toast(R.string.set_nickname_fail_desc);
		} finally {
			StandInServer.setAvailable(true);
		}
	}

	@Test
	public void setAvatarFromABoundAccountOrRefused() throws Exception {
		settings(unique("sina"));
		LogoSettingActivity logo = Robolectric.buildActivity(LogoSettingActivity.class).setup().get();
		bindFromUnboundList(logo, 4, unique("qq"));
		// The picture the server holds for the bound type-4 account; after selection the user's
		// picture "up" must equal it.
		String picture = post("refresh/2").getJSONObject("rs").getJSONObject("4").getString("ph");

		clickRow((ListView) logo.findViewById(R.id.nickname_setting_binded_account_list), 4);
		waitFor(logoSelected(4));
		assertEquals(picture, post("refresh/2").getString("up"));

		// The Sina account was unbound on another device: its picture is refused.
		assertEquals(1, post("unbinding/2", "type", "5").getInt("st"));
		ShadowToast.reset();
		clickRow((ListView) logo.findViewById(R.id.nickname_setting_binded_account_list), 5);
		toast(R.string.set_logo_fail_desc);
		assertTrue(ShareAccountHelper.isLogoSelected(app(), 4));

		// With the server down the tap still answers.
		StandInServer.setAvailable(false);
		try {
			ShadowToast.reset();
			clickRow((ListView) logo.findViewById(R.id.nickname_setting_binded_account_list), 5);
			toast(R.string.set_logo_fail_desc);
		} finally {
			StandInServer.setAvailable(true);
		}
	}

	// --- the user's steps ---

	/** The login page as Settings' share_account opens it for a user not logged in. */
	private PersonalCenterLoginActivity openLogin() {
		// The share_account preference's click listener is called directly, and the login page is
		// built from the intent it starts.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		android.preference.Preference share = setting.findPreference("share_account");
		share.getOnPreferenceClickListener().onPreferenceClick(share);
		Intent intent = shadowOf(setting).getNextStartedActivity();
		return Robolectric.buildActivity(PersonalCenterLoginActivity.class, intent).setup().get();
	}

	/** Signs in with an account of the type from the login list; gives the page opened after login. */
	private Intent weiboLogin(final PersonalCenterLoginActivity login, int type, String account) throws Exception {
		clickRow((ListView) login.findViewById(R.id.login_account_list), type);
		signIn(login, account);
		// Login completes later; the page finishing marks it done, after which its next started
		// activity is read.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	/** A new user signed in with a Sina account, on the share account settings page. */
	private ShareAccountSetting settings(String account) throws Exception {
		// Every settings page here belongs to a new user signed in with type 5.
		Intent next = weiboLogin(openLogin(), 5, account);
		return Robolectric.buildActivity(ShareAccountSetting.class, next).setup().get();
	}

	/** Answers the sign-in page the caller opened for its result, as a user signing in. */
	private void signIn(final Activity caller, String account) throws Exception {
		// Polls until the caller has started a page for a result, however late that happens.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(caller).peekNextStartedActivityForResult() != null;
			}
		});
		ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
		assertNotNull("no sign-in page opened", request);
		// The sign-in page is built from the caller's request, filled in through views found by
		// tag and submitted.
		Activity page = Robolectric.buildActivity(WeiboLoginActivity.class, request.intent).setup().get();
		View root = page.getWindow().getDecorView();
		((EditText) root.findViewWithTag("account")).setText(account);
		root.findViewWithTag("sign_in").performClick();
		// Its result code and intent are delivered back to the caller as the answer to the
		// request; idling then runs what that queued.
		shadowOf(caller).receiveResult(request.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		idle();
	}

	/** A token of the sign-in service for the account. */
	private String token(String account, int type) {
		// The token is made by the same sign-in page, opened with the type in "weibo_type", and
		// read from the "token" extra of its result.
		Intent request = new Intent(app(), WeiboLoginActivity.class).putExtra("weibo_type", type);
		Activity page = Robolectric.buildActivity(WeiboLoginActivity.class, request).setup().get();
		View root = page.getWindow().getDecorView();
		((EditText) root.findViewWithTag("account")).setText(account);
		root.findViewWithTag("sign_in").performClick();
		return shadowOf(page).getResultIntent().getStringExtra("token");
	}

	/** Taps the check box of the account type in the share account settings list. */
	private void tapAccount(ShareAccountSetting settings, int type) throws Exception {
		ShadowToast.reset();
		// The check boxes are tagged with their account type numbers.
		settings.findViewById(R.id.share_account_list).findViewWithTag(type).performClick();
		idle();
	}

	private void bindFromUnboundList(Activity screen, int type,
			String account) throws Exception {
		ShadowToast.reset();
		clickRow((ListView) screen.findViewById(R.id.nickname_setting_unbinded_account_list), type);
		signIn(screen, account);
		toast(R.string.bind_suc_desc);
	}

	/** Taps the list row of the account type, as a tap does (the adapter's id first moves the cursor). */
	private static void clickRow(ListView list, int type) {
		idle();
		int position = 0;
		// Column 7 of each row's cursor holds the account type; rows are scanned from the top
		// until it matches.
		while (((android.database.Cursor) list.getAdapter().getItem(position)).getInt(7) != type) {
			position++;
		}
		View row = list.getAdapter().getView(position, null, list);
		// The row's view and the adapter's id are passed as a real tap would pass them.
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		idle();
	}

	// --- checks ---

	private static JSONObject post(String path, String... form) throws Exception {
		java.util.List<BasicNameValuePair> params = new java.util.ArrayList<BasicNameValuePair>();
		// form holds names and values in turn, so post("unbinding/2", "type", "5") posts type=5.
		for (int i = 0; i < form.length; i += 2) {
			params.add(new BasicNameValuePair(form[i], form[i + 1]));
		}
		// The stored login cookie makes the server answer for the logged-in user.
		return new JSONObject(HttpClient.postForm(params, PO + path, prefs("cookie"), app()));
	}

	private static String nickname() throws Exception {
		// The nickname is read from the user info endpoint with the login cookie.
		return new JSONObject(HttpClient.get("http://api.appcenter.example/usapi/userinfo/2", 30000, prefs("cookie"), app()))
				.getJSONObject("userinfo").getString("nickname");
	}

	private static Callable<Boolean> nameSelected(final int type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShareAccountHelper.isNameSelected(app(), type);
			}
		};
	}

	private static Callable<Boolean> logoSelected(final int type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ShareAccountHelper.isLogoSelected(app(), type);
			}
		};
	}

	private static void toast(int resId) throws Exception {
		toast(app().getString(resId));
	}

	private static void toast(String text) throws Exception {
		// Any toast ends the wait, so callers reset ShadowToast first to keep an earlier toast
		// from passing.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static String prefs(String key) {
		// A missing key reads as "".
		return PreferenceManager.getDefaultSharedPreferences(app()).getString(key, "");
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String unique(String name) {
		// Appending System.nanoTime in base 36 makes each call's name differ from earlier ones.
		return name + Long.toString(System.nanoTime(), 36);
	}

	private static void idle() {
		// Runs every task queued on the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
