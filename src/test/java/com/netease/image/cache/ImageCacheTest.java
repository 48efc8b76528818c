/*
 * Checks the image loaders' two-level caching and one list view's states. A bounded LRU memory
 * cache passes evicted entries to a weak cache, and a failed download returns the placeholder
 * bitmap. ListViewWithLoadInfo switches between its loading, failed and list views. Each test
 * builds its own objects from the Robolectric application, so the tests share no state.
 */
package com.netease.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.netease.view.ListViewWithLoadInfo;

import org.apache.http.client.methods.HttpGet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
	/**
	 * Each call returns a new 4x4 bitmap, so the assertSame checks can tell the placeholder apart
	 * from any other bitmap.
	 */
	private static Bitmap bitmap() {
		return Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
	}

	@Test
	public void lruCachesKeepTheirLimitAndEvictTheLeastRecentlyUsed() {
		Application app = RuntimeEnvironment.getApplication();
		BaseImageLoader base = new BaseImageLoader(app, bitmap());
		// Inserts 51 entries, u0 to u50. Reading u0 once the cache holds exactly 50 makes u1 the
		// least recently used, so adding u50 evicts u1 rather than u0, and u1 lands in the weak
		// cache.
		for (int i = 0; i <= 50; i++) {
			base.cacheBitmap("u" + i, bitmap());
			if (i == 49) {
				base.memoryCache.get("u0");
			}
		}
		assertEquals(50, base.memoryCache.size());
		assertTrue(base.memoryCache.containsKey("u0"));
		assertFalse(base.memoryCache.containsKey("u1"));
		assertTrue(base.weakCache.containsKey("u1"));

		// This cache holds five, so nine puts evict v0 to v3 in order. The weak cache fills to v0,
		// v1, v2, passes two and is emptied, then receives v3, which leaves one entry.
		LayoutImageLoader layout = new LayoutImageLoader(app, bitmap());
		for (int i = 0; i < 9; i++) {
			layout.memoryCache.put("v" + i, bitmap());
		}
		assertEquals(5, layout.memoryCache.size());
		assertFalse(layout.memoryCache.containsKey("v3"));
		// The weak cache is emptied whole once it holds more than two evicted entries.
		assertEquals(1, layout.weakCache.size());
		assertTrue(layout.weakCache.containsKey("v3"));
	}

	@Test
	public void failedDownloadLeavesThePlaceholder() {
		Bitmap placeholder = bitmap();
		BaseImageLoader loader = new BaseImageLoader(RuntimeEnvironment.getApplication(), placeholder);
		String url = "http://unknown-host.invalid/missing.png";
		// A host under the reserved .invalid domain never resolves. That failure, and an empty URL
		// with a null request, must both return the very placeholder instance given to the
		// constructor.
		assertSame(placeholder, loader.decodeFromHttp(url, new HttpGet(url)));
		assertSame(placeholder, loader.decodeFromHttp("", null));
	}

	@Test
	public void listShowsLoadingFailedAndListStates() {
		ListViewWithLoadInfo list = new ListViewWithLoadInfo(RuntimeEnvironment.getApplication());
		list.onLoadStart();
		// Here 0 is View.VISIBLE and 8 is View.GONE. Loading shows only the loading view, failure
		// swaps it for the failed view, and finishing hides both and shows the list.
		assertEquals(0, list.getLoadingView().getVisibility());
		assertEquals(8, list.getFailedView().getVisibility());
		list.onLoadFailed();
		assertEquals(8, list.getLoadingView().getVisibility());
		assertEquals(0, list.getFailedView().getVisibility());
		list.onLoadFinished();
		assertEquals(8, list.getLoadingView().getVisibility());
		assertEquals(8, list.getFailedView().getVisibility());
		assertEquals(0, list.getListView().getVisibility());
	}
}
