/*
 * Content provider whose onCreate hands an AppDatabaseHelper to BaseContentProvider and reports
 * success.
 */
package com.netease.db;

import com.netease.util.provider.BaseContentProvider;

public class NeteaseAppContentProvider extends BaseContentProvider {
	@Override
	public boolean onCreate() {
		setOpenHelper(new AppDatabaseHelper(getContext()));
		return true;
	}
}
