/*
 * Robolectric tests register the app's content provider under its authority and reach it through
 * the ContentResolver returned by APP.getDatabase. They cover insert, query, update and delete on
 * category tables chosen by the URI path, bulk insert, and rejection of a URI that names no table.
 * They also cover the DownloadDao helpers, including the live progress map and replacement of the
 * download log.
 */
package com.netease.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.netease.apper.APP;
import com.netease.types.DownloadProgress;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The provider behind content://com.netease.apper/..., reached through a ContentResolver, and
 * DownloadDao working on it.
 */
@RunWith(RobolectricTestRunner.class)
public class NeteaseAppContentProviderTest {

	private ContentResolver resolver;
	private APP app;

	@Before
	public void setUp() {
		// Registering the provider first lets the authority resolve to it before any resolver
		// call.
		Robolectric.setupContentProvider(NeteaseAppContentProvider.class, "com.netease.apper");
		app = (APP) RuntimeEnvironment.getApplication();
		resolver = app.getDatabase();
	}

	private static ContentValues category(String category, String name) {
		ContentValues values = new ContentValues();
		values.put("category", category);
		values.put(CategoryContract.nameColumn, name);
		return values;
	}

	private int count(Uri uri, String where, String[] args) {
		Cursor cursor = resolver.query(uri, null, where, args, null);
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void insertQueryUpdateDeleteReachTheTableNamedByThePath() {
		// The returned row Uri is used later for the single-row query and delete.
		Uri row = resolver.insert(CategoryContract.timelineUri, category("7", "first"));
		assertNotNull(row);
		resolver.insert(CategoryContract.timelineUri, category("8", "second"));
		// The other category table stays apart.
		assertEquals(0, count(CategoryContract.downloadListUri, null, null));

		// The where clause picks only category 7, so exactly one row changes.
		assertEquals(1, resolver.update(CategoryContract.timelineUri, category("7", "renamed"), "category=?",
				new String[] {"7"}));
		Cursor cursor = resolver.query(row, new String[] {CategoryContract.nameColumn}, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals("renamed", cursor.getString(0));
		cursor.close();

		// After the row Uri removes category 7, deleting it again by where matches nothing, and a
		// null where removes the remaining category 8 row.
		assertEquals(1, resolver.delete(row, null, null));
		assertEquals(1, count(CategoryContract.timelineUri, null, null));
		assertEquals(0, resolver.delete(CategoryContract.timelineUri, "category=?", new String[] {"7"}));
		assertEquals(1, resolver.delete(CategoryContract.timelineUri, null, null));
	}

	@Test
	public void bulkInsertAddsEveryRow() {
		ContentValues[] rows = new ContentValues[] {category("1", "a"), category("1", "b"), category("2", "c")};
		// All three rows are kept, even the two that share category 1.
		assertEquals(3, resolver.bulkInsert(CategoryContract.downloadListUri, rows));
		assertEquals(2, count(CategoryContract.downloadListUri, "category=?", new String[] {"1"}));
	}

	@Test(expected = IllegalArgumentException.class)
	public void aUriWithoutATableIsRejected() {
		// An empty path names no table, so the provider throws.
		resolver.query(Uri.parse("content://com.netease.apper/"), null, null, null, null);
	}

	@Test
	public void downloadRecordLifecycleThroughDownloadDao() {
		DownloadDao.insertSoft(resolver, "42", "Game", 2048L, "http://h/g.apk", "g.apk", "http://h/i.png",
				"com.g", "");
		// The generated id is looked up by the download URL given to insertSoft.
		int autoId = DownloadDao.getIdByUrl(resolver, "http://h/g.apk");
		assertTrue(autoId > 0);

		// A live progress entry wins over the stored size.
		DownloadProgress progress = new DownloadProgress();
		progress.setDownloaded(512);
		app.getProgressMap().put(Integer.valueOf(autoId), progress);
		HashMap row = DownloadDao.getBySoftId(resolver, "42", app);
		// 512 bytes downloaded of 2048 gives 25 percent, taken from the progress map entry under
		// the record's id.
		assertEquals(25L, row.get("dpercent"));
		// Cleared so later calls read only the stored values.
		app.getProgressMap().clear();

		// With status "1" the record counts as downloading and drops out of the non-downloading
		// list.
		assertTrue(DownloadDao.updateProgress(resolver, autoId, 2048L, "1", "安装"));
		assertEquals(1, DownloadDao.getDownloading(resolver).size());
		assertEquals(0, DownloadDao.getNonDownloading(resolver, app).size());

		DownloadDao.setAllChecked(resolver, true);
		assertTrue(DownloadDao.isChecked(resolver, autoId));
		assertEquals(1, DownloadDao.deleteById(resolver, autoId));
		// Once the row is deleted, getById returns null and updateStatus reports false.
		assertNull(DownloadDao.getById(resolver, autoId, app));
		assertFalse(DownloadDao.updateStatus(resolver, autoId, "0", "开始"));
	}

	@Test
	public void downloadLogIsReplacedAsAWhole() {
		HashMap log = new HashMap();
		log.put("http://h/a.apk", 100L);
		log.put("http://h/b.apk", 200L);
		DownloadDao.saveDownloadLog(log, resolver);
		log.remove("http://h/a.apk");
		// The second save replaces the whole log, so the URL left out of the map disappears from
		// storage.
		DownloadDao.saveDownloadLog(log, resolver);
		HashMap stored = DownloadDao.getDownloadLog(resolver);
		assertEquals(1, stored.size());
		assertEquals(200L, stored.get("http://h/b.apk"));
	}
}
