/*
 * Defines the SQLite schema behind the app's content provider: onCreate builds five tables, namely
 * two category tables with identical columns named by CategoryContract constants, the software
 * download list, a URL-to-length download log and a share account list. When the stored version is
 * older than DATABASE_VERSION, onUpgrade drops all five tables and rebuilds them, so no rows
 * survive a version bump.
 */
package com.netease.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.netease.util.ApperLog;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "netease_apper.db";

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open of an older
	 * database, which wipes every table.
	 */
	private static final int DATABASE_VERSION = 81;

	public AppDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both category tables share this column layout, so renaming a CategoryContract constant
		// changes the column here and in every query that uses it.
		db
				.execSQL("CREATE TABLE category_timeline_list (_id INTEGER PRIMARY KEY,"
						+ CategoryContract.softIdColumn
						+ " TEXT,"
						+ CategoryContract.nameColumn
						+ " TEXT,"
						+ CategoryContract.progressColumn
						+ " FLOAT,"
						+ CategoryContract.iconUrlColumn
						+ " TEXT,"
						+ CategoryContract.textContentColumn
						+ " TEXT,button TEXT,category TEXT,"
						+ CategoryContract.autoIdColumn + " TEXT,"
						+ CategoryContract.packNameColumn + " TEXT);");

		db
				.execSQL("CREATE TABLE category_download_list (_id INTEGER PRIMARY KEY,"
						+ CategoryContract.softIdColumn
						+ " TEXT,"
						+ CategoryContract.nameColumn
						+ " TEXT,"
						+ CategoryContract.progressColumn
						+ " FLOAT,"
						+ CategoryContract.iconUrlColumn
						+ " TEXT,"
						+ CategoryContract.textContentColumn
						+ " TEXT,button TEXT,category TEXT,"
						+ CategoryContract.autoIdColumn + " TEXT,"
						+ CategoryContract.packNameColumn + " TEXT);");

		// autoid is the AUTOINCREMENT key that DownloadDao uses to address a download and to look
		// up in-memory progress.
		db
				.execSQL("CREATE TABLE soft_download_list (autoid INTEGER PRIMARY KEY AUTOINCREMENT," +
						"softid NTEXT,name NTEXT,size LONG,downloadsize LONG,status NTEXT,ischecked NTEXT," +
						"downloadurl NTEXT,savefile NTEXT,iconurl NTEXT,textcontent NTEXT,packname NTEXT," +
						"flashpush NTEXT);");

		db
				.execSQL("CREATE TABLE IF NOT EXISTS file_download_log ( id integer primary key autoincrement, " +
						"downpath NTEXT, downlength LONG);");

		db
				.execSQL("CREATE TABLE share_account_list (_id INTEGER PRIMARY KEY,"
						+ "bind_status INTEGER,logo_select_status INTEGER,name_select_status INTEGER,comment_select_status INTEGER,bind_loading_status INTEGER,"
						+ "token TEXT,logo TEXT,name TEXT,type INTEGER,type_name TEXT,type_logo INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		ApperLog.logDebug("Upgrading database from version " + oldVersion
				+ " to " + newVersion + ", which will destroy all old data");
		// Every table created in onCreate must be dropped here, because most of onCreate's CREATE
		// TABLE statements lack IF NOT EXISTS and would fail on a table that still exists.
		db.execSQL("DROP TABLE IF EXISTS category_timeline_list");
		db.execSQL("DROP TABLE IF EXISTS category_download_list");
		db.execSQL("DROP TABLE IF EXISTS share_account_list");
		db.execSQL("DROP TABLE IF EXISTS soft_download_list");
		db.execSQL("DROP TABLE IF EXISTS file_download_log");
		onCreate(db);
	}
}
