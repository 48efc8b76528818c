/*
 * Opens the weibo login screen for the tapped account row. The adapter must be a
 * LoginAccountAdapter. The cursor is moved to the tapped position, column 7 is read as an int and
 * passed as "weibo_type", and the result returns to the activity with request code 0.
 */
package com.netease.apper;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.netease.account.LoginAccountAdapter;
import com.netease.weibo.WeiboLoginActivity;

/** 微博登录  */
	class WeiboLoginItemClickListener implements AdapterView.OnItemClickListener {
		
		final PersonalCenterLoginActivity activity;
		
		WeiboLoginItemClickListener(PersonalCenterLoginActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			LoginAccountAdapter adapter = (LoginAccountAdapter) arg0.getAdapter();
			Cursor cursor = adapter.getCursor();
			// The adapter's shared cursor is left at this position after the click.
			cursor.moveToPosition(position);
			int weiboType = cursor.getInt(7);
			Intent intent = new Intent(activity, WeiboLoginActivity.class);
			intent.putExtra("weibo_type", weiboType);
			activity.startActivityForResult(intent, 0);
		}
	}
