/*
 * Exercises commenting and rating, the have and want marks, and the all-comments list against
 * StandInServer. A helper logs a test account in and stores its account name and cookie in the
 * default shared preferences. Other helpers open an app page through DetailJobsTest.open, capture
 * the comment editor the page started, and after a submit hand the editor's result back to the
 * page through receiveResult, because Robolectric does not deliver activity results by itself.
 * Server-side effects are checked with HttpClient requests that send the stored cookie.
 */
package com.netease.apper;

import host.Host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.netease.util.HttpClient;
import com.netease.view.ListViewWithLoadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * commit writes synchronously, so activities built after this call read the new account and
	 * cookie.
	 */
	private void login(String user, String password) {
		HashMap login = HttpClient.login(user, password, context);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("account", user)
				.putString("cookie", (String) login.get("login_cookie")).commit();
	}

	private FinalAppPageActivity detail(String softId) throws Exception {
		return DetailJobsTest.open(new Intent(context, FinalAppPageActivity.class).putExtra("softid", softId));
	}

	/** Opens the editor the page started, submits it, and hands its result back to the page. */
	private FinalAppPageCommentsActivity editor(FinalAppPageActivity page) throws Exception {
		// Takes the intent the page most recently started; the assert rejects any other target.
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(FinalAppPageCommentsActivity.class.getName(), intent.getComponent().getClassName());
		final FinalAppPageCommentsActivity editor = Robolectric.buildActivity(FinalAppPageCommentsActivity.class, intent).setup().get();
		// Waits for the editor's progress dialog to close before the test touches the editor's
		// fields.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !editor.progressDialog.isShowing();
			}
		});
		return editor;
	}

	/**
	 * Clicks submit, waits until the editor finishes itself, then passes RESULT_OK and the
	 * editor's result intent to the page. The fresh intent passed as started only has to match the
	 * started one by component, since Intent.filterEquals ignores extras.
	 */
	private void submit(FinalAppPageActivity page, final FinalAppPageCommentsActivity editor) throws Exception {
		Intent started = new Intent(page, FinalAppPageCommentsActivity.class);
		editor.findViewById(R.id.final_page_comments_button).performClick();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return editor.isFinishing();
			}
		});
		shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	@Test
	public void commentWithRatingNeedsLoginThenShowsOnThePage() throws Exception {
		// An empty cookie means logged out, so the first option click leads to the login screen
		// instead of the editor.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("cookie", "").commit();
		final FinalAppPageActivity page = detail("1005");
		new FinalAppPageOption1ClickListener(page).onClick(null);
		assertEquals(PersonalCenterLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		login("carol", "carol789");
		new FinalAppPageOption1ClickListener(page).onClick(null);
		FinalAppPageCommentsActivity editor = editor(page);
		// A rating of 4 plus text passes the editor's checks. The wait then needs both the grade
		// button's tag and the new comment row on the page.
		editor.ratingBar.setRating(4);
		editor.commentEdit.setText("Sharp photos, quick filters.");
		submit(page, editor);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "graded".equals(page.findViewById(R.id.i_grade_button).getTag()) && rows(page.detailLayout.getListView())
						.contains("Sharp photos, quick filters.");
			}
		});
		// the app's rating is now the mean of its scores: the only one is 4
		FinalAppPageActivity reopened = detail("1005");
		assertEquals(4.0f, ((RatingBar) reopened.findViewById(R.id.final_page_ratingbar)).getRating(), 0.01f);
	}

	@Test
	public void submitChecksRefuseAndPostNothing() throws Exception {
		login("carol", "carol789");
		FinalAppPageActivity page = detail("1007");
		new FinalAppPageOption2ClickListener(page).onClick(null);
		FinalAppPageCommentsActivity editor = editor(page);
		// An empty submit from the editor that option 2 opened is refused with the grade message,
		// and the editor stays open.
		editor.findViewById(R.id.final_page_comments_button).performClick();
		assertEquals(editor.getString(R.string.comments_page_grade_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		new FinalAppPageOption1ClickListener(page).onClick(null);
		editor = editor(page);
		// The same empty submit from the editor that option 1 opened fails on the comment instead.
		editor.findViewById(R.id.final_page_comments_button).performClick();
		assertEquals(editor.getString(R.string.comments_page_comment_invalid), ShadowToast.getTextOfLatestToast());
		// the length is the display width: a Chinese character counts two
		StringBuilder tooLong = new StringBuilder();
		// Appends until the length exceeds 1000, giving 1001 wide characters, or 2002 display
		// units.
		while (tooLong.length() <= 1000) {
			tooLong.append('\u597d');
		}
		// The reset makes each assert see the toast from its own submit rather than an identical
		// one left from the try before.
		ShadowToast.reset();
		editor.commentEdit.setText(tooLong);
		editor.findViewById(R.id.final_page_comments_button).performClick();
		assertEquals(editor.getString(R.string.comments_page_comment_invalid), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// 2001 single-width characters, just over 2000 units, like the 2002 above.
		editor.commentEdit.setText(new String(new char[2001]).replace('\0', 'x'));
		editor.findViewById(R.id.final_page_comments_button).performClick();
		assertEquals(editor.getString(R.string.comments_page_comment_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		// share to a weibo account with none bound
		page.openCommentsEditor(5);
		editor = editor(page);
		// The text is valid here, so the refusal can only come from the share check.
		editor.commentEdit.setText("Worth a look.");
		editor.findViewById(R.id.final_page_comments_button).performClick();
		assertEquals(editor.getString(R.string.comments_page_share_invalid), ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		// nothing reached the server
		assertFalse(HttpClient.get("http://api.appcenter.example/usapi/mycomment/2?appid=1007&platform=2", 30000,
				PreferenceManager.getDefaultSharedPreferences(context).getString("cookie", ""), context).contains("content"));
	}

	@Test
	public void haveAndWantMarkTheAppAndCancelClearsThem() throws Exception {
		login("carol", "carol789");
		final FinalAppPageActivity page = detail("1006");
		// The tags carry each button's state, and cancel_had means not marked. The have mark is
		// set only after the editor's result reaches the page.
		assertEquals("cancel_had", page.haveButton.getTag());
		page.haveButton.performClick();
		submit(page, editor(page));
		assertEquals("had", page.haveButton.getTag());

		page.wantButton.performClick();
		submit(page, editor(page));
		assertEquals("wanted", page.wantButton.getTag());
		// Setting want clears have, so the two marks exclude each other.
		assertEquals("cancel_had", page.haveButton.getTag());

		// Clicking a set want mark cancels it at once, with a toast and no editor.
		page.wantButton.performClick();
		assertEquals(page.getString(R.string.final_page_canceled), ShadowToast.getTextOfLatestToast());
		assertEquals("cancel_wanted", page.wantButton.getTag());
		// the server forgot the mark: a new page shows neither
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return HttpClient.get("http://api.appcenter.example/api/usercenter/hasall?appid=1006", 30000,
						PreferenceManager.getDefaultSharedPreferences(context).getString("cookie", ""), context).contains("\"haswant\":false");
			}
		});
		FinalAppPageActivity again = detail("1006");
		assertEquals("cancel_wanted", again.wantButton.getTag());
		assertEquals("cancel_had", again.haveButton.getTag());
	}

	@Test
	public void allCommentsPageOnScrollAndUpOncePerUser() throws Exception {
		login("alice@163.com", "alice123");
		Intent intent = new Intent(context, FinalAppPageAllCommentsActivity.class).putExtra("softid", "1003").putExtra("version", "3.1");
		final FinalAppPageAllCommentsActivity all = Robolectric.buildActivity(FinalAppPageAllCommentsActivity.class, intent).setup().get();
		final ListView list = ((ListViewWithLoadInfo) all.findViewById(R.id.comments_list)).getListView();
		// Requiring both a known text and at least 11 rows ensures the first page has fully
		// arrived.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("Finds every file fast.") && rows(list).size() >= 11;
			}
		});
		// alice's own comment heads the list; ten others fill the first page, the last is on page 2
		assertFalse(rows(list).contains("Works offline too."));
		// Calls the scroll listener with a window that ends at the last row, as a scroll to the
		// bottom would: first visible 1, count minus 1 visible, count in total.
		new FinalAppPageAllCommentsScrollListener(all).onScroll(list, 1, list.getAdapter().getCount() - 1, list.getAdapter().getCount());
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains("Works offline too.");
			}
		});

		View up = upButton(list, "Good, but the icons are small.");
		// The click posts an up vote while the list screen shows its progress dialog.
		up.performClick();
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !all.progressDialog.isShowing();
			}
		});
		// No toast after the first up means it was accepted, and the server's comment list then
		// reports one up.
		assertNull(ShadowToast.getLatestToast());
		assertTrue(HttpClient.get("http://api.appcenter.example/usapi/appcomment/2?appid=1003&page=1&pagesize=10&limit=10&platform=2",
				30000, context).contains("\"upNum\":\"1\""));
		// a second up by the same user is refused
		upButton(list, "Good, but the icons are small.").performClick();
		// The refusal arrives asynchronously, so the test waits for any toast before checking its
		// text.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(all.getString(R.string.final_page_up_failed), ShadowToast.getTextOfLatestToast());
	}

	/** The up button of the row holding this text. */
	private static View upButton(ListView list, String content) {
		// Matches rows by their content value. The first match wins, and a text that is not found
		// fails the test with that text in the message.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof HashMap && content.equals(((HashMap) item).get("content"))) {
				return list.getAdapter().getView(i, null, list).findViewById(R.id.comments_list_item_button);
			}
		}
		throw new AssertionError("no row " + content);
	}

	/** The comment texts the list's adapter holds. */
	static ArrayList<Object> rows(ListView list) {
		ArrayList<Object> texts = new ArrayList<Object>();
		// The adapter is checked in the loop condition, so an unset adapter yields an empty list
		// instead of throwing. Items that are not HashMaps are skipped.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof HashMap) {
				texts.add(((HashMap) item).get("content"));
			}
		}
		return texts;
	}
}
