/*
 * Exercises the category screens against StandInServer: the app and game category tabs, a
 * category's hottest and latest lists with the rows they store, recovery after a server outage,
 * paging through the more footer, and the fetch-then-insert path through the content provider.
 * Helpers build conditions for a list that has loaded or shows its failure view, click list rows
 * as a tap would, and read stored names back by category. The server is started once for the whole
 * class, and tests that take it down restore it in a finally block so that later tests find it up.
 */
package com.netease.apper;

import static host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import android.widget.TextView;

import com.netease.apper.api.SoftwareApi;
import com.netease.db.CategoryContract;
import com.netease.search.SearchActivity;

import com.netease.view.ListViewWithLoadInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
public class CategoryJobsTest {

	/**
	 * Runs once before any test in this class, so all of them share one server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	/**
	 * Builds a fresh row view for the position and passes it, with the adapter's id, to
	 * performItemClick. That calls the list's item-click listener as a tap would, without needing
	 * a layout pass.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/**
	 * Returns the name column of each row whose category equals the given string, ordered by _ID
	 * and therefore by insertion. This lets tests assert the order in which a screen stored its
	 * rows.
	 */
	private static List<String> names(Uri table, String category) {
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(table,
				new String[] { CategoryContract.nameColumn }, "category=?", new String[] { category }, BaseColumns._ID + " ASC");
		List<String> names = new ArrayList<String>();
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	/**
	 * Loaded means the loading view is gone, an adapter is attached and ListView.getCount exceeds
	 * one. That count includes any footer view, so a lone footer row does not pass.
	 */
	private static Callable<Boolean> filled(final ListViewWithLoadInfo list) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getLoadingView().getVisibility() == View.GONE
						&& list.getListView().getAdapter() != null && list.getListView().getCount() > 1;
			}
		};
	}

	/**
	 * Failure is judged only by the failed view becoming visible.
	 */
	private static Callable<Boolean> failed(final ListViewWithLoadInfo list) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return list.getFailedView().getVisibility() == View.VISIBLE;
			}
		};
	}

	/** Categories of apps and games, then a category's hottest and latest lists. */
	@Test
	public void browseCategoriesAndACategorysLists() throws Exception {
		// setup drives the activity through create, start and resume and makes it visible.
		CategoryActivity tabs = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ListViewWithLoadInfo apps = (ListViewWithLoadInfo) tabs.findViewById(R.id.app_category_list);
		waitFor(filled(apps));
		// Three app categories come back. The first row shows its title and the names of its top
		// three apps joined by commas.
		assertEquals(3, tabs.appAdapter.getCount());
		View tools = apps.getListView().getAdapter().getView(0, null, apps.getListView());
		assertEquals("Tools", ((TextView) tools.findViewById(R.id.title)).getText().toString());
		assertEquals("File Box,Pocket Torch,Quick Notes",
				((TextView) tools.findViewById(R.id.category_list_item_top3)).getText().toString());

		// Items in the game adapter are HashMaps read raw and keyed by SoftwareApi.KEY_NAME.
		tabs.getTabHost().setCurrentTab(1);
		ListViewWithLoadInfo games = (ListViewWithLoadInfo) tabs.findViewById(R.id.game_category_list);
		waitFor(filled(games));
		assertEquals("[Puzzle, Action]", "[" + ((HashMap) tabs.gameAdapter.getItem(0)).get(SoftwareApi.KEY_NAME) + ", "
				+ ((HashMap) tabs.gameAdapter.getItem(1)).get(SoftwareApi.KEY_NAME) + "]");

		tabs.getTabHost().setCurrentTab(0);
		// Clicking the first category only records the started intent; that intent is then fed to
		// buildActivity to get the detail screen.
		click(apps.getListView(), 0);
		Intent open = shadowOf((android.app.Activity) tabs).getNextStartedActivity();
		assertEquals(CategoryDetailActivity.class.getName(), open.getComponent().getClassName());

		CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
		waitFor(filled(detail.hottestList));
		// hottest: by downloads, stored in CATEGORY_DOWNLOAD_LIST and shown from there
		assertEquals(Arrays.asList("File Box", "Pocket Torch", "Quick Notes"), names(CategoryContract.downloadListUri, "1"));
		ListView hottest = detail.hottestList.getListView();
		View first = hottest.getAdapter().getView(0, null, hottest);
		assertEquals("File Box", ((TextView) first.findViewById(R.id.detail_list_item_title)).getText().toString());
		// The row button is compared against the literal label string the list sets for it.
		assertEquals("下载", ((Button) first.findViewById(R.id.detail_list_item_button)).getText().toString());
		// Three apps fit within one page of 15, so the more footer stays hidden.
		assertEquals(View.GONE, detail.hottestMoreLayout.getVisibility());

		detail.tabHost.setCurrentTab(1);
		waitFor(filled(detail.latestList));
		// The same three apps are stored in a different order in the timeline table than in the
		// download list.
		assertEquals(Arrays.asList("File Box", "Quick Notes", "Pocket Torch"), names(CategoryContract.timelineUri, "1"));

		detail.tabHost.setCurrentTab(0);
		// Clicking a hottest row opens the app page with the row's id as the softid extra; the
		// first tool is 1003.
		click(hottest, 0);
		Intent page = shadowOf((android.app.Activity) detail).getNextStartedActivity();
		assertEquals(FinalAppPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1003", page.getStringExtra("softid"));

		detail.findViewById(R.id.top_search_button).performClick();
		assertEquals(SearchActivity.class.getName(), shadowOf((android.app.Activity) detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** Both screens show their retry view while the server is down and load after a retry. */
	@Test
	public void retryAfterTheServerIsBack() throws Exception {
		// The outage is set before the activities are built, so their first fetches fail. The
		// finally block restores the server even when an assertion fails, because the whole class
		// shares it.
		StandInServer.setAvailable(false);
		try {
			CategoryActivity tabs = Robolectric.buildActivity(CategoryActivity.class).setup().get();
			ListViewWithLoadInfo apps = (ListViewWithLoadInfo) tabs.findViewById(R.id.app_category_list);
			waitFor(failed(apps));
			// Opens the detail screen directly with the category id and name as extras.
			Intent open = new Intent().putExtra(SoftwareApi.KEY_ID, "12").putExtra(SoftwareApi.KEY_NAME, "Action");
			CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
			waitFor(failed(detail.hottestList));

			StandInServer.setAvailable(true);
			// Each retry button sits inside its list's failed view. Clicking it refetches without
			// rebuilding the activity.
			apps.getFailedView().findViewById(R.id.refresh_btn).performClick();
			waitFor(filled(apps));
			assertEquals(3, tabs.appAdapter.getCount());
			detail.hottestList.getFailedView().findViewById(R.id.refresh_btn).performClick();
			waitFor(filled(detail.hottestList));
			// Seven games stored under category 12, in download order, show that the retry wrote
			// into the provider.
			assertEquals(Arrays.asList("Ninja Run", "Sky Racer", "Star Hopper", "Tower Guard", "Card Castle", "Snake Trail", "Kart Rush"),
					names(CategoryContract.downloadListUri, "12"));
		} finally {
			StandInServer.setAvailable(true);
		}
	}

	/**
	 * "More" asks for the next page and appends it under the same category; a failed page steps
	 * the page counter back, and the footer hides after the last page. The screen pages by 15:
	 * the puzzle category has 19 games.
	 */
	@Test
	public void morePagesUntilTheEnd() throws Exception {
		Intent open = new Intent().putExtra(SoftwareApi.KEY_ID, "11").putExtra(SoftwareApi.KEY_NAME, "Puzzle");
		final CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
		waitFor(filled(detail.hottestList));
		assertEquals(15, names(CategoryContract.downloadListUri, "11").size());
		assertEquals(View.VISIBLE, detail.hottestMoreLayout.getVisibility());

		// a failed "more" steps the page counter back, hides the footer and shows no_more_items
		StandInServer.setAvailable(false);
		try {
			// The click raises hottestPage to 2 before the request finishes; the failed request
			// then lowers it back to 1, which is what the poll waits for.
			detail.hottestMoreButton.performClick();
			assertEquals(2, detail.hottestPage);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return detail.hottestPage == 1;
				}
			});
		} finally {
			StandInServer.setAvailable(true);
		}
		assertEquals(View.GONE, detail.hottestMoreLayout.getVisibility());
		assertEquals(detail.getString(R.string.no_more_items), ShadowToast.getTextOfLatestToast());
		// The failed page added nothing, so the table still holds 15 rows.
		assertEquals(15, names(CategoryContract.downloadListUri, "11").size());

		// a refresh brings the footer back; the next page holds the last four games, so it hides
		detail.initImageDownloader();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.hottestMoreLayout.getVisibility() == View.VISIBLE;
			}
		});
		detail.hottestMoreButton.performClick();
		// 20 is the 19 games plus the footer view that getCount includes. Since 15 + 4 = 19, page
		// 2 is the last page, so the footer hides.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.hottestList.getListView().getCount() == 20;
			}
		});
		assertEquals(2, detail.hottestPage);
		List<String> hottest = names(CategoryContract.downloadListUri, "11");
		// Rows 15 to 18 by _ID are the appended page, in server order.
		assertEquals(Arrays.asList("Maze Walker", "Jigsaw Box", "Logic Lamp", "Sudoku Pad"), hottest.subList(15, 19));
		ListView list = detail.hottestList.getListView();
		assertEquals("Maze Walker", ((TextView) list.getAdapter().getView(15, null, list).findViewById(R.id.detail_list_item_title)).getText().toString());
		assertEquals(View.GONE, detail.hottestMoreLayout.getVisibility());
	}

	/** A fetched page goes into the table with its category and is read back by category only. */
	@Test
	public void categoryPageRoundTripsThroughTheProvider() {
		Context context = RuntimeEnvironment.getApplication();
		// The second argument is the category that names later filters on.
		ContentValues[] tools = new SoftwareApi(context).getValues("hottest", "1", "1", "15");
		ContentValues[] social = new SoftwareApi(context).getValues("latest", "2", "1", "15");
		ContentResolver resolver = context.getContentResolver();
		// bulkInsert returns the number of rows written: three for one category and two for the
		// other, both into the same table.
		assertEquals(3, resolver.bulkInsert(CategoryContract.timelineUri, tools));
		assertEquals(2, resolver.bulkInsert(CategoryContract.timelineUri, social));

		assertEquals(Arrays.asList("Chat Street", "Photo Circle"), names(CategoryContract.timelineUri, "2"));
		// Only rows tagged with category 1 come back. The first of them by _ID has auto id 1003,
		// and its button column contains the app's package name.
		Cursor cursor = resolver.query(CategoryContract.timelineUri, new String[] { CategoryContract.autoIdColumn, "button" },
				"category=?", new String[] { "1" }, BaseColumns._ID + " ASC");
		assertEquals(3, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("1003", cursor.getString(0));
		assertTrue(cursor.getString(1).contains("com.example.filebox"));
		cursor.close();
		// An unknown category yields null rather than an empty array.
		assertNull(new SoftwareApi(context).getValues("hottest", "99", "1", "15"));
	}
}
