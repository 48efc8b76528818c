/*
 * Names the content URIs for the two category tables and the column names AppDatabaseHelper
 * creates them with; each column name is borrowed from a SoftwareApi or AppKeys key constant, so
 * the stored column name is whatever string that key holds.
 */
package com.netease.db;

import android.net.Uri;

import com.netease.apper.api.SoftwareApi;
import com.netease.util.AppKeys;

// 版块数据表
public class CategoryContract {
	public static final Uri timelineUri = Uri
			.parse("content://com.netease.apper/CATEGORY_TIMELINE_LIST");

	public static final Uri downloadListUri = Uri
			.parse("content://com.netease.apper/CATEGORY_DOWNLOAD_LIST");

	public static final String softIdColumn = SoftwareApi.KEY_PACKAGE_NAME;

	public static final String nameColumn = SoftwareApi.KEY_PACKAGE_ICON;

	public static final String progressColumn = SoftwareApi.KEY_RATING;

	public static final String iconUrlColumn = SoftwareApi.KEY_DESCRIPTION;

	public static final String textContentColumn = SoftwareApi.KEY_VERSION;

	public static final String packNameColumn = AppKeys.KEY_PACK_NAME;

	public static final String autoIdColumn = SoftwareApi.KEY_ID;
}
