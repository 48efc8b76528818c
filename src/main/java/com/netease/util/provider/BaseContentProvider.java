package com.netease.util.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

/**
 * A provider over the tables of one SQLiteOpenHelper. The first path segment of a URI names the
 * table, in any case: content://authority/SOFT_DOWNLOAD_LIST is the table soft_download_list. A
 * second, numeric segment addresses one row by its rowid. Every write notifies observers of the
 * URI, and query cursors watch it.
 */
public abstract class BaseContentProvider extends ContentProvider {

	private SQLiteOpenHelper openHelper;

	protected void setOpenHelper(SQLiteOpenHelper helper) {
		this.openHelper = helper;
	}

	protected SQLiteOpenHelper getOpenHelper() {
		return openHelper;
	}

	/**
	 * The table named by the URI's first path segment, lower-cased.
	 */
	protected String getTableName(Uri uri) {
		List<String> segments = uri.getPathSegments();
		if (segments.isEmpty() || !segments.get(0).matches("[A-Za-z_][A-Za-z0-9_]*")) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return segments.get(0).toLowerCase();
	}

	/**
	 * The caller's selection, narrowed to the row of an item URI.
	 */
	private String whereWithId(Uri uri, String selection) {
		List<String> segments = uri.getPathSegments();
		if (segments.size() < 2) {
			return selection;
		}
		long id = Long.parseLong(segments.get(1));
		String idWhere = "rowid=" + id;
		return TextUtils.isEmpty(selection) ? idWhere : idWhere + " AND (" + selection + ")";
	}

	private void notifyChange(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public String getType(Uri uri) {
		String table = getTableName(uri);
		if (uri.getPathSegments().size() > 1) {
			return "vnd.android.cursor.item/" + table;
		}
		return "vnd.android.cursor.dir/" + table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = db.query(getTableName(uri), projection, whereWithId(uri, selection),
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		long rowId = db.insert(getTableName(uri), null, values);
		if (rowId < 0) {
			return null;
		}
		notifyChange(uri);
		return ContentUris.withAppendedId(uri, rowId);
	}

	/**
	 * Inserts all rows in one transaction and notifies once. Returns the number of rows inserted.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		String table = getTableName(uri);
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			for (ContentValues row : values) {
				if (db.insert(table, null, row) >= 0) {
					count++;
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = db.update(getTableName(uri), values, whereWithId(uri, selection), selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = openHelper.getWritableDatabase();
		int count = db.delete(getTableName(uri), whereWithId(uri, selection), selectionArgs);
		if (count > 0) {
			notifyChange(uri);
		}
		return count;
	}
}
