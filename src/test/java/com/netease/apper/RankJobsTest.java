/*
 * Checks RankActivity's app and game rankings against the StandInServer: list rows, numbering,
 * paging, item clicks, download-state buttons and retry after the server fails. The helpers build
 * row views straight from the list adapter, so assertions don't depend on layout. Every check on
 * loaded data first polls with waitFor, because the rank requests finish on other threads and land
 * through rankHandler.
 */
package com.netease.apper;

import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.db.DownloadContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/**
	 * The list may still be null before the first response arrives, so null counts as not yet
	 * loaded.
	 */
	private static Callable<Boolean> rows(final ArrayList items, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return items != null && items.size() == count;
			}
		};
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so its texts reflect the data
		// and the download table as they are now.
		return list.getAdapter().getView(position, null, list);
	}

	private static List<String> titles(ListView list, int count) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			titles.add(((TextView) row(list, i).findViewById(R.id.detail_list_item_title)).getText().toString());
		}
		return titles;
	}

	private static String button(ListView list, int position) {
		return ((Button) row(list, position).findViewById(R.id.detail_list_item_button)).getText().toString();
	}

	/** Apps by downloads, a row opens the detail page, games on the sub-tab, "more" up to the end. */
	@Test
	public void rankAppsAndGamesByDownloads() throws Exception {
		final RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		waitFor(rows(rank.appItems, 7));
		assertEquals("[1.Chat Street, 2.File Box, 3.Daily Reader, 4.Pocket Torch, 5.Quick Notes, 6.Comic Shelf, 7.Photo Circle]",
				titles(rank.appListView, 7).toString());
		assertEquals(View.VISIBLE, rank.appFooter.getVisibility());
		// stars from the app's score (3.5), the plain download count beside them
		View first = row(rank.appListView, 0);
		// A score of 3.5 shows as 4 stars; the delta 0 requires exactly 4.
		assertEquals(4f, ((android.widget.RatingBar) first.findViewById(R.id.detail_list_item_ratingbar)).getRating(), 0f);
		assertEquals("210033", ((TextView) first.findViewById(R.id.detail_list_item_score_num)).getText().toString());

		// Clicks position 1, the second row, whose app opens with softid "1003".
		rank.appListView.performItemClick(row(rank.appListView, 1), 1, 1);
		Intent page = shadowOf((Activity) rank).getNextStartedActivity();
		assertEquals(FinalAppPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1003", page.getStringExtra("softid"));

		// Selecting the game tab triggers its first load of 25.
		rank.getTabHost().setCurrentTab(1);
		waitFor(rows(rank.gameItems, 25));
		assertEquals("[1.Ninja Run, 2.Block Drop, 3.Sky Racer, 4.Word Grid, 5.Marble Maze]",
				titles(rank.gameListView, 5).toString());

		// "more" appends page 2 (the 26th game); past it the page is empty, so nothing is added
		// and the page steps back to 2
		rank.gameMoreButton.performClick();
		waitFor(rows(rank.gameItems, 26));
		assertEquals("26.Sudoku Pad", titles(rank.gameListView, 26).get(25));
		rank.gameMoreButton.performClick();
		// The page number steps to 3 at once, before the request returns.
		assertEquals(3, rank.gamePage);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rank.gameMoreProgress.getVisibility() == View.GONE;
			}
		});
		// The empty third page steps the page back to 2, leaves 26 games and shows the load-failed
		// toast.
		assertEquals(2, rank.gamePage);
		assertEquals(26, rank.gameItems.size());
		assertEquals(rank.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
	}

	/** Pages continue the rank numbers of the pages before them and keep the download order. */
	@Test
	public void pagesAppendInDownloadOrder() throws Exception {
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		waitFor(rows(rank.appItems, 7));
		// With 0 as the mode, 3 rows replace the 7 loaded at start.
		rank.rankService.requestRank(rank.rankHandler, 0, "app", "1", "3");
		waitFor(rows(rank.appItems, 3));
		// Setting the page to 2 first makes the appended rows number on from 4.
		rank.appPage = 2;
		// With 1 as the mode, page 2 is appended: 3 rows become 6.
		rank.rankService.requestRank(rank.rankHandler, 1, "app", "2", "3");
		waitFor(rows(rank.appItems, 6));
		assertEquals("[1.Chat Street, 2.File Box, 3.Daily Reader, 4.Pocket Torch, 5.Quick Notes, 6.Comic Shelf]",
				titles(rank.appListView, 6).toString());
		// The fourth row, Pocket Torch, has top name "1001".
		assertEquals("1001", ((java.util.HashMap) rank.appItems.get(3)).get(com.netease.apper.api.TopDownloadApi.keyTopName));
	}

	/** Each row's button shows the app's state in the download table, "下载" when it has none. */
	@Test
	public void rowButtonsShowTheDownloadTableState() throws Exception {
		RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
		waitFor(rows(rank.appItems, 7));
		ContentValues downloading = new ContentValues();
		downloading.put("softid", "1003");
		// Status "0" with 250 of 1000 bytes shows as 250 / 1000 = 25% on the button.
		downloading.put("status", "0");
		downloading.put("size", 1000L);
		downloading.put("downloadsize", 250L);
		rank.getContentResolver().insert(DownloadContract.softDownloadUri, downloading);
		ContentValues done = new ContentValues();
		done.put("softid", "1006");
		// Status "1" with the size fully downloaded shows the finished state.
		done.put("status", "1");
		done.put("size", 1000L);
		done.put("downloadsize", 1000L);
		rank.getContentResolver().insert(DownloadContract.softDownloadUri, done);

		// Row 0 has no entry in the table and keeps the default label.
		assertEquals("下载", button(rank.appListView, 0));
		assertEquals("25%", button(rank.appListView, 1));
		assertEquals("安装", button(rank.appListView, 2));
	}

	/** With the server down a tab shows its retry view; after it is back a retry or a tab change reloads it. */
	@Test
	public void retryAfterTheServerIsBack() throws Exception {
		StandInServer.setAvailable(false);
		try {
			final RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rank.appLoadInfo.getVisibility() == View.VISIBLE;
				}
			});
			StandInServer.setAvailable(true);
			// The retry button in the load-info view reloads the app tab once the server is back.
			rank.appLoadInfo.findViewById(R.id.refresh_btn).performClick();
			waitFor(rows(rank.appItems, 7));
			assertEquals(View.GONE, rank.appLoadInfo.getVisibility());

			StandInServer.setAvailable(false);
			rank.getTabHost().setCurrentTab(1);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return rank.gameLoadInfo.getVisibility() == View.VISIBLE;
				}
			});
			StandInServer.setAvailable(true);
			// Switching away and back to the game tab is enough to reload it; the app tab keeps
			// its 7 rows.
			rank.getTabHost().setCurrentTab(0);
			rank.getTabHost().setCurrentTab(1);
			waitFor(rows(rank.gameItems, 25));
			assertEquals(7, rank.appItems.size());
		} finally {
			// Restored in finally so a failure can't leave the shared server down for the next
			// test.
			StandInServer.setAvailable(true);
		}
	}
}
