/*
 * Robolectric tests drive the feedback feature end to end, through its screens, a broadcast
 * receiver and the content provider queried by URI string. In the main path, a stored account
 * fills the new-feedback form. Submitting writes a message row and hands the text to ReportCore. A
 * broadcast then pulls the queued reply into the thread row and posts a notification, and opening
 * the thread marks it read and sends a follow-up. Other tests insert message rows straight into
 * the provider to check how thread rows are derived from them, and delete threads through the
 * list's dialogs. Steps whose effects appear later are awaited with waitFor rather than asserted
 * at once.
 */
package com.netease.apper.feedback;

import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.apper.R;
import com.netease.model.FeedBackItem;
import com.netease.stats.ReportCore;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Send feedback, get a reply through the statistics stand-in, read and answer it, delete and
 * clear.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackJobsTest {

	/**
	 * Passes null selection args when arg is null, so a where clause without '?' or no clause at
	 * all still works; the caller owns the returned cursor and must close it.
	 */
	private static Cursor rows(String uri, String where, String arg) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		return resolver.query(android.net.Uri.parse(uri), null, where,
				arg == null ? null : new String[] { arg }, null);
	}

	/**
	 * Closes its own cursor, which matters inside waitFor lambdas where it may run many times.
	 */
	private static int count(String uri, String where, String arg) {
		Cursor cursor = rows(uri, where, arg);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Going by the assertions, FEEDBACKS holds one row per thread (content, reply, read) and
	 * DETAILS holds one row per message, both keyed by fid.
	 */
	private static final String FEEDBACKS = "content://com.netease.apper.provider.feedback/feedbacks";
	private static final String DETAILS = "content://com.netease.apper.provider.feedback/feedback.details";

	@Test
	public void sendFeedbackGetReplyReadAndAnswerIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The create screen pre-fills its e-mail field from this preference, as checked below.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("account", "reader@mail.example").commit();

		// From the menu: with no feedback yet the list hands over to the new-feedback screen.
		final FeedBackList emptyList = Robolectric.buildActivity(FeedBackList.class).setup().get();
		// The empty list finishes itself, so the next started activity is read only after
		// finishing is seen.
		waitFor(() -> emptyList.isFinishing());
		Intent next = shadowOf(emptyList).getNextStartedActivity();
		assertEquals(CreateNewFeedBack.class.getName(), next.getComponent().getClassName());

		CreateNewFeedBack create = Robolectric.buildActivity(CreateNewFeedBack.class, next).setup().get();
		assertEquals("reader@mail.example", ((TextView) create.findViewById(R.id.feedback_email)).getText().toString());
		((TextView) create.findViewById(R.id.edit_feedbackmessage)).setText("The list is slow");
		create.findViewById(R.id.do_feedback_button).performClick();
		waitFor(() -> create.isFinishing());
		assertEquals(app.getString(R.string.feedback_finish_tips), ShadowToast.getTextOfLatestToast());

		Cursor detail = rows(DETAILS, null, null);
		assertEquals(1, detail.getCount());
		detail.moveToFirst();
		// The fid produced by the submission is read back from the only message row and keys every
		// later query and ReportCore call.
		final String fid = detail.getString(detail.getColumnIndex("fid"));
		assertEquals("The list is slow", detail.getString(detail.getColumnIndex("content")));
		detail.close();
		assertEquals("[The list is slow]", ReportCore.getMessages(fid).toString());
		assertEquals("reader@mail.example", ReportCore.getContact(fid));

		// The list is built from the intent the create screen started; it now holds the one new
		// thread.
		FeedBackList list = Robolectric.buildActivity(FeedBackList.class, shadowOf(create).getNextStartedActivity()).setup().get();
		assertEquals(1, list.getListView().getAdapter().getCount());

		// A reply queued on the service's side arrives with the broadcast.
		ReportCore.queueReply(fid, new FeedBackItem(fid, new Date(), "Fixed in the next version"));
		// The broadcast makes the app fetch the queued reply; the notification is awaited because
		// the provider row is checked only after it appears.
		app.sendBroadcast(new Intent("com.netease.apper.feedback.FEEDBACK_RECEIVED"));
		final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).size() == 1);
		assertEquals(app.getString(R.string.feedback_reply),
				shadowOf(shadowOf(notifications).getNotification(0)).getContentText());
		Cursor feedback = rows(FEEDBACKS, "fid=?", fid);
		feedback.moveToFirst();
		assertEquals("Fixed in the next version", feedback.getString(feedback.getColumnIndex("reply")));
		// The read flag comes back as the string "0" through getString; the arriving reply reset
		// it to unread.
		assertEquals("0", feedback.getString(feedback.getColumnIndex("read")));
		feedback.close();

		// Opening the thread shows both messages and marks it read; a follow-up is added.
		Intent open = new Intent(app, FeedBackDetailList.class).putExtra("fid", fid);
		FeedBackDetailList thread = Robolectric.buildActivity(FeedBackDetailList.class, open).setup().get();
		// Two entries, the user's message first and the reply second, matching the positions used
		// just below.
		assertEquals(2, thread.getListView().getAdapter().getCount());
		// the user's own message on the right, the reply on the left
		View mine = thread.getListView().getAdapter().getView(0, null, thread.getListView());
		View theirs = thread.getListView().getAdapter().getView(1, null, thread.getListView());
		assertEquals("The list is slow", ((TextView) mine.findViewById(R.id.feedback_content)).getText().toString());
		assertEquals(Gravity.RIGHT, ((LinearLayout.LayoutParams) mine.findViewById(R.id.feedback_item_panel).getLayoutParams()).gravity);
		assertEquals(Gravity.LEFT, ((LinearLayout.LayoutParams) theirs.findViewById(R.id.feedback_item_panel).getLayoutParams()).gravity);
		// The thread is marked read only some time after the screen opens, so the flag is polled.
		waitFor(() -> count(FEEDBACKS, "fid=? AND read=1", fid) == 1);
		// (the list's rows hold views of the same id as the edit box, so the screen's own field is used)
		// a follow-up has no 500-character limit
		String thanks = "Thanks" + new String(new char[500]).replace('\0', '!');
		thread.contentEdit.setText(thanks);
		thread.findViewById(R.id.do_feedback_button).performClick();
		// Three messages for the fid: the original, the reply and the follow-up.
		waitFor(() -> count(DETAILS, "fid=?", fid) == 3);
		// ReportCore's list for the fid holds the user's two messages but not the reply.
		assertEquals("[The list is slow, " + thanks + "]", ReportCore.getMessages(fid).toString());
		assertEquals("", thread.contentEdit.getText().toString());
	}

	@Test
	public void newFeedbackOver500CharactersOrEmptyIsRefused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CreateNewFeedBack create = Robolectric.buildActivity(CreateNewFeedBack.class).setup().get();
		// 500 characters; the extra "y" below makes 501, one over the limit.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 500; i++) {
			text.append('x');
		}
		create.emailEdit.setText("me@mail.example");

		create.messageEdit.setText(text + "y");
		// Cleared so the toast checked next can only come from this click.
		ShadowToast.reset();
		create.findViewById(R.id.do_feedback_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.feedback_count_tips), ShadowToast.getTextOfLatestToast());
		// A refused over-length message leaves the address unsaved, whereas the empty-message path
		// below does save it.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("feedback_account", ""));

		create.messageEdit.setText("");
		create.findViewById(R.id.do_feedback_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.feedback_fillin_tips), ShadowToast.getTextOfLatestToast());
		// the address is kept even though nothing was sent
		assertEquals("me@mail.example", PreferenceManager.getDefaultSharedPreferences(app).getString("feedback_account", ""));
		assertTrue(!create.progressDialog.isShowing());
		assertEquals(0, count(DETAILS, null, null));

		// the limit is on the trimmed text: 500 characters with spaces around are sent
		create.messageEdit.setText("  " + text + "  ");
		create.findViewById(R.id.do_feedback_button).performClick();
		waitFor(() -> count(DETAILS, null, null) == 1);
	}

	@Test
	public void providerKeepsThreadsReadUntilAReplyArrives() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// Two user messages (type 0) with one fid give one thread row, whose content stays the
		// first message.
		resolver.insert(FeedBackDetailColumns.contentUri, detail("7", "first", 0));
		resolver.insert(FeedBackDetailColumns.contentUri, detail("7", "second", 0));
		Cursor feedback = rows(FEEDBACKS, null, null);
		assertEquals(1, feedback.getCount());
		feedback.moveToFirst();
		assertEquals("first", feedback.getString(feedback.getColumnIndex("content")));
		// A thread the user starts counts as read.
		assertEquals("1", feedback.getString(feedback.getColumnIndex("read")));
		feedback.close();

		// A reply (type 1) fills the thread's reply column with its content and marks the thread
		// unread.
		resolver.insert(FeedBackDetailColumns.contentUri, detail("7", "an answer", 1));
		assertEquals(1, count(FEEDBACKS, "fid=? AND read=0 AND reply='an answer'", "7"));
		// a reply to a thread that is not here adds no thread
		resolver.insert(FeedBackDetailColumns.contentUri, detail("8", "lost", 1));
		assertEquals(1, count(FEEDBACKS, null, null));
	}

	/**
	 * Builds the three columns an insert needs here; type 0 is a user message and 1 a reply, as
	 * the assertions show.
	 */
	private static ContentValues detail(String fid, String content, int type) {
		ContentValues values = new ContentValues();
		values.put("fid", fid);
		values.put("content", content);
		values.put("type", type);
		return values;
	}

	@Test
	public void deleteOneAndClearAllAfterTheirDialogs() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.insert(FeedBackDetailColumns.contentUri, detail("1", "old", 0));
		resolver.insert(FeedBackDetailColumns.contentUri, detail("1", "answer", 1));
		// a later millisecond, so that thread 2 is the newer
		Thread.sleep(2);
		resolver.insert(FeedBackDetailColumns.contentUri, detail("2", "new", 0));
		FeedBackList list = Robolectric.buildActivity(FeedBackList.class).setup().get();
		// Threads 1 and 2 each get one row.
		assertEquals(2, list.getListView().getAdapter().getCount());

		// the newest is on top; deleting the long-pressed second row takes its messages with it,
		// wherever the list's binding left the cursor
		((FeedBackListAdapter) list.getListView().getAdapter()).getCursor().moveToPosition(0);
		// Position 1 is thread 1, since the newer thread 2 is on top; the id of 0 shows that the
		// row is found by position.
		final ContextMenu.ContextMenuInfo pressed = new AdapterView.AdapterContextMenuInfo(null, 1, 0);
		// Item id 1 is the delete action; getMenuInfo is overridden to hand over the long-press
		// info.
		list.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return pressed;
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Deletion happens only after the positive button, and the looper is idled to run it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, count(FEEDBACKS, null, null));
		// Both messages of thread 1, "old" and "answer", are removed with it.
		assertEquals(0, count(DETAILS, "fid=?", "1"));
		assertEquals(1, list.getListView().getAdapter().getCount());

		// A bare view carrying the menu_delete id reaches the same onClick branch as the clear-all
		// control.
		View clearAll = new View(list);
		clearAll.setId(R.id.menu_delete);
		list.onClick(clearAll);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The negative button cancels, so the thread count stays at 1.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(1, count(FEEDBACKS, null, null));
		list.onClick(clearAll);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Clear-all empties both tables and the list's adapter.
		assertEquals(0, count(FEEDBACKS, null, null));
		assertEquals(0, count(DETAILS, null, null));
		assertEquals(0, list.getListView().getAdapter().getCount());
	}
}
