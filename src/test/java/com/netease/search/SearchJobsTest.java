/*
 * Drives the search screens under Robolectric against StandInServer, which is started once for the
 * class. SearchActivity fills hot-word slots tv1 to tv10 and shows suggestions as the keyword
 * changes. Its search button starts SearchResultListActivity with the keyword in the "searchtext"
 * extra. That activity loads results, pages through them with a more row, and opens
 * FinalAppPageActivity with a "softid" extra. Loading runs on the app's own threads, so each step
 * waits with waitFor, and showResults returns only once the first load has hidden the loading
 * layout.
 */
package com.netease.search;

import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.apper.FinalAppPageActivity;
import com.netease.apper.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubs.server.StandInServer;

/** Hot words, suggestions and results, against the server stand-in's 21 apps. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void searchListsMatchesAndOpensTheDetailPage() throws Exception {
		// As the main screen's search button opens it.
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Hot words arrive asynchronously; the first slot turning non-empty marks the first page
		// as shown.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(search, R.id.tv1).length() > 0;
			}
		});
		// Most downloaded first.
		assertEquals("Chat Street", text(search, R.id.tv1));

		((EditText) search.findViewById(R.id.edtx_search)).setText("ni");
		// The suggestion list becomes visible only once the typed text has matches; for "ni"
		// exactly one title matches.
		final ListView suggestions = (ListView) search.findViewById(R.id.auto_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return suggestions.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(1, suggestions.getAdapter().getCount());
		assertEquals("Ninja Run", suggestions.getAdapter().getItem(0));

		((EditText) search.findViewById(R.id.edtx_search)).setText("Sky");
		search.findViewById(R.id.btn_search).performClick();
		// Robolectric records the started intent instead of launching it, so the test builds the
		// results screen from that intent itself.
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals("Sky", open.getStringExtra("searchtext"));
		SearchResultListActivity results = showResults(open);
		ListView list = (ListView) results.findViewById(R.id.listview_result);
		assertEquals(1, results.adapter.getCount());
		View row = results.adapter.getView(0, null, list);
		assertEquals("Sky Racer", ((TextView) row.findViewById(R.id.detail_list_item_title)).getText().toString());
		// With a single hit the more row stays GONE; the paging test shows it appears at twenty
		// hits.
		assertEquals(View.GONE, results.moreLayout.getVisibility());

		// Clicking the first row must open the detail page for that app's id, 1011.
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(results).getNextStartedActivity();
		assertEquals(FinalAppPageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1011", detail.getStringExtra("softid"));
	}

	@Test
	public void aLinkOpensResultsAndAWordWithoutHitsSaysSo() throws Exception {
		// The q parameter of the link is taken as the keyword. resolveActivity confirms that the
		// manifest routes this scheme and host to the results screen.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("apper://search?q=zebra"));
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertEquals(SearchResultListActivity.class.getName(), target.activityInfo.name);
		link.setClassName(target.activityInfo.packageName, target.activityInfo.name);

		SearchResultListActivity results = showResults(link);
		// With no hits, the description row shows the no_result string with the keyword appended.
		assertEquals(0, results.adapter.getCount());
		assertEquals(View.VISIBLE, results.resultsDesc.getVisibility());
		assertEquals(results.getString(R.string.no_result) + "zebra", results.resultsDesc.getText().toString());
	}

	@Test
	public void anEmptyKeywordSearchesNothing() throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.edtx_search)).setText("   ");
		// A keyword of only blanks counts as empty: a toast appears and no activity is started.
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(search.getString(R.string.search_cannot_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		SearchResultListActivity results = showResults(new Intent().putExtra("searchtext", "Sky"));
		// Clears earlier toasts so that the next check sees only the toast from the results
		// screen's own empty search.
		ShadowToast.reset();
		((EditText) results.findViewById(R.id.edtx_search)).setText("");
		results.findViewById(R.id.btn_search).performClick();
		// The results screen must not start loading for an empty keyword.
		assertEquals(View.GONE, results.loadingLayout.getVisibility());
		assertEquals(results.getString(R.string.search_cannot_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreShowsFromTwentyHitsAndPagesOnUntilNoneAreLeft() throws Exception {
		// Every package holds "example": 33 hits, 20 on page 1.
		final SearchResultListActivity results = showResults(new Intent().putExtra("searchtext", "example"));
		// With 33 hits and pages of 20, the first page fills 20 rows and shows the more row.
		assertEquals(20, results.adapter.getCount());
		assertEquals(View.VISIBLE, results.moreLayout.getVisibility());

		// The second page adds the remaining 13 (20 + 13 = 33). A further click finds nothing
		// left, hides the more row and shows the no_more_items toast, and the row count stays at
		// 33.
		results.moreButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.adapter.getCount() == 33;
			}
		});
		results.moreButton.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.moreLayout.getVisibility() == View.GONE;
			}
		});
		assertEquals(33, results.adapter.getCount());
		assertEquals(results.getString(R.string.no_more_items), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hotWordsPageTenAtATimeByFling() throws Exception {
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(search, R.id.tv1).length() > 0;
			}
		});
		// 33 words, most downloaded first: pages of 10, 10, 10 and 3 (then seven blanks).
		assertEquals("Chat Street", text(search, R.id.tv1));
		assertEquals("Comic Shelf", text(search, R.id.tv10));
		// A swipe from x 400 to x 100 moves left and turns to the next page. On the fourth page
		// only three words show and tv4 onward are blank. A further left swipe keeps the last
		// page.
		fling(search, 400, 100);
		assertEquals("Photo Circle", text(search, R.id.tv1));
		fling(search, 400, 100);
		assertEquals("Bubble Pop", text(search, R.id.tv1));
		fling(search, 400, 100);
		assertEquals("Jigsaw Box", text(search, R.id.tv1));
		assertEquals("", text(search, R.id.tv4));
		fling(search, 400, 100);
		assertEquals("Jigsaw Box", text(search, R.id.tv1));
		// Back to page 1, and no further.
		fling(search, 100, 400);
		// Four right swipes from the last page: three reach page 1, and the fourth must not move
		// past it.
		fling(search, 100, 400);
		fling(search, 100, 400);
		fling(search, 100, 400);
		assertEquals("Chat Street", text(search, R.id.tv1));
	}

	/**
	 * Sets the component on any given intent, including a bare or deep-link one, builds the
	 * activity from it, and blocks until the loading layout is GONE.
	 */
	private static SearchResultListActivity showResults(Intent intent) throws Exception {
		intent.setClassName("com.netease.apper", SearchResultListActivity.class.getName());
		final SearchResultListActivity results = Robolectric.buildActivity(SearchResultListActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return results.loadingLayout.getVisibility() == View.GONE;
			}
		});
		return results;
	}

	/**
	 * Feeds a horizontal swipe at y 200: down at fromX, moves at one and two thirds of the way,
	 * and up at toX, 10 ms apart. For 400 to 100 the moves fall at 300 and 200. The final idle
	 * runs whatever the gesture posted to the main looper.
	 */
	private static void fling(Activity activity, float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (2 * fromX + toX) / 3, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + 2 * toX) / 3, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(down, down + 30, MotionEvent.ACTION_UP, toX, 200, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Empty hot-word slots read as "", so a short page can be checked by comparing with an empty
	 * string.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

}
