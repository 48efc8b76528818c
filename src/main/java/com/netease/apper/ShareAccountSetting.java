/*
 * Lists the share accounts stored behind ShareAccountContract.shareAccountUri, using a cursor
 * adapter inside a self-measuring list. The adapter gets the base class's progress dialog and is
 * registered as its status listener. When a share result arrives, the screen finishes if it was
 * opened with a true NEED_FINISH extra and otherwise refreshes the list. The cursor stays open for
 * the adapter's lifetime and is closed in onDestroy.
 */
package com.netease.apper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.account.AccountCursorAdapter;
import com.netease.apper.base.BaseShareAccountActivity;
import com.netease.db.ShareAccountContract;
import com.netease.db.ShareAccountHelper;
import com.netease.view.SelfMeasureListView;

/**
 * 设置-分享绑定
 */
public class ShareAccountSetting extends BaseShareAccountActivity {
	
	private SelfMeasureListView accountListView;
	private AccountCursorAdapter accountAdapter;
	private TextView titleView;
	/**
	 * Set from the NEED_FINISH intent extra, false when the extra is absent.
	 */
	private boolean needFinish = false;
	private Cursor accountCursor;
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.top_main_text);
		titleView.setText(R.string.share_account_setting_title);
		findViewById(R.id.top_search_button).setVisibility(View.GONE);
		ImageView icon = (ImageView) findViewById(R.id.top_id_image);
		icon.setImageResource(R.drawable.back_button_selector);
		icon.setOnClickListener(backButtonClickListener());
		findViewById(R.id.top_search_button).setVisibility(View.GONE);
		accountListView = (SelfMeasureListView) findViewById(R.id.share_account_list);
	}
	
	/**
	 * Queries every row with the helper's columns, no selection and no sort order. The cursor is
	 * kept in a field so onDestroy can close it.
	 */
	private void initAccountList() {
		accountCursor = getContentResolver().query(ShareAccountContract.shareAccountUri, 
				ShareAccountHelper.columns, null, null, null);
		accountAdapter = new AccountCursorAdapter(this, accountCursor, true);
		// progressDialog and setStatusListener come from the base class; the adapter is hooked to
		// both before it is attached to the list.
		accountAdapter.setProgressDialog(progressDialog);
		setStatusListener(accountAdapter);
		accountListView.setAdapter(accountAdapter);
	}

	@Override
	protected void enableList() {

	}

	@Override
	protected void onShareResult(Intent intent) {
		if(needFinish) {
			this.finish();
		}
		accountAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_account_setting);
		app.addActivity(this);
		needFinish = getIntent().getBooleanExtra("NEED_FINISH", false);
		initViews();
		initAccountList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		// The null check covers a destroy before initAccountList has run.
		if(accountCursor != null) {
			accountCursor.close();
		}
	}
}
