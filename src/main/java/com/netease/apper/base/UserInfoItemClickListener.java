/*
 * On a tap on an account row, reads the account id from cursor column 7. Unless onAccountLongClick
 * returns true, the account is selected and the adapter is told to redraw.
 */
package com.netease.apper.base;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;

class UserInfoItemClickListener implements AdapterView.OnItemClickListener {
	final BaseUserInfoSettingActivity activity;
	
	UserInfoItemClickListener(BaseUserInfoSettingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CursorAdapter ca = (CursorAdapter)parent.getAdapter();
		Cursor c = ca.getCursor();
		c.moveToPosition(position);
		int accountId = c.getInt(7);
		if(!activity.onAccountLongClick(accountId)){
			activity.onAccountSelected(accountId);
			
			ca.notifyDataSetChanged();
		}
	}
}
