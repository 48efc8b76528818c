/*
 * Routes each SimpleCursorAdapter column to BaseTabActivity.setBaseViewValue, with the column
 * string as both value and text; returning false leaves the binding to the adapter.
 */
package com.netease.apper.base;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;

public class TabCursorViewBinder implements SimpleCursorAdapter.ViewBinder {
	
	final BaseTabActivity activity;
	
	public TabCursorViewBinder(BaseTabActivity ac){
		this.activity = ac;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		
		return activity.setBaseViewValue(view, cursor.getString(columnIndex), cursor.getString(columnIndex));
		
	}

}
