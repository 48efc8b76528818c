/*
 * Base for account settings screens that list share accounts from the share-account provider in
 * two groups: bound rows (bind_status=1) and all others. onCreate sets the layout after the
 * parent's no-title request. initViews then wires the header buttons, and loadData queries both
 * groups, lets the subclass build adapters and state, and attaches them. updateVisibility hides
 * each empty group with its caption, and share results refresh both adapters and rerun it.
 * onDestroy closes both cursors.
 */
package com.netease.apper.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.account.AccountBindAdapter;
import com.netease.apper.R;
import com.netease.db.ShareAccountContract;
import com.netease.db.ShareAccountHelper;
import com.netease.view.SelfMeasureListView;

public abstract class BaseUserInfoSettingActivity extends BaseShareAccountActivity {

	protected TextView nickNameDesc;
	protected TextView nickNameDesc2;

	protected ImageButton searchButton;

	protected Cursor boundCursor;
	protected Cursor unboundCursor;

	protected CursorAdapter boundAdapter;
	protected AccountBindAdapter unboundAdapter;

	protected SelfMeasureListView boundAccountList;
	protected SelfMeasureListView unboundAccountList;

	protected SharedPreferences preferences;

	private AdapterView.OnItemClickListener boundItemClickListener = new UserInfoItemClickListener(
			this);

	private AdapterView.OnItemClickListener unboundItemClickListener = new BindItemClickListener(
			this);

	protected abstract boolean onAccountLongClick(int position);

	protected abstract void onAccountSelected(int position);

	private View.OnClickListener searchClickListener = new SyncBindClickListener(
			this);

	protected final Handler settingHandler = new UserInfoSettingHandler(this);

	@Override
	protected void onShareResult(Intent intent) {
		boundAdapter.notifyDataSetChanged();
		unboundAdapter.notifyDataSetChanged();

		updateVisibility();

	}

	protected abstract void createAdapters();

	private void initViews() {

		searchButton = (ImageButton) this
				.findViewById(R.id.top_search_button);
		searchButton.setImageResource(R.drawable.refresh_button_selector);

		searchButton.setOnClickListener(searchClickListener);

		ImageView backButton = (ImageView) this
				.findViewById(R.id.top_id_image);

		backButton.setImageResource(R.drawable.back_button_selector);
		backButton.setOnClickListener(this.backButtonClickListener());

		boundAccountList = (SelfMeasureListView) this
				.findViewById(R.id.nickname_setting_binded_account_list);
		unboundAccountList = (SelfMeasureListView) this
				.findViewById(R.id.nickname_setting_unbinded_account_list);

		nickNameDesc = (TextView) this
				.findViewById(R.id.nick_name_setting_desc);

		nickNameDesc2 = (TextView) this
				.findViewById(R.id.nick_name_setting_desc2);

		loadData();
	}

	/**
	 * Both cursors stay open while the lists use them; onDestroy closes them.
	 */
	private void loadData() {

		unboundCursor = this.getContentResolver().query(
				ShareAccountContract.shareAccountUri,
				ShareAccountHelper.columns,
				"bind_status<>1", null, null);
		boundCursor = this.getContentResolver().query(
				ShareAccountContract.shareAccountUri,
				ShareAccountHelper.columns,
				"bind_status=1", null, null);

		// createAdapters must set boundAdapter, which is used just below; unboundAdapter is built
		// afterwards, so the one made here is what the list gets.
		createAdapters();
		initState();

		boundAccountList.setAdapter(boundAdapter);
		boundAccountList.setOnItemClickListener(boundItemClickListener);

		unboundAdapter = new AccountBindAdapter(this, unboundCursor,
				true);
		unboundAccountList.setAdapter(unboundAdapter);
		unboundAccountList.setOnItemClickListener(unboundItemClickListener);

		updateVisibility();
	}

	/**
	 * Needs both adapters set; an empty bound group also hides the refresh button in the header.
	 */
	final void updateVisibility() {
		if (boundAdapter.getCount() == 0) {
			nickNameDesc.setVisibility(View.GONE);
			boundAccountList.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
		} else {
			nickNameDesc.setVisibility(View.VISIBLE);
			boundAccountList.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.VISIBLE);
		}

		if (unboundAdapter.getCount() == 0) {
			nickNameDesc2.setVisibility(View.GONE);
			unboundAccountList.setVisibility(View.GONE);
		} else {
			nickNameDesc2.setVisibility(View.VISIBLE);
			unboundAccountList.setVisibility(View.VISIBLE);
		}
	}

	protected abstract void initState();

	@Override
	protected void enableList() {
		unboundAccountList.setEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate requests no title bar, which has to happen before setContentView below.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nick_name_setting_activity);
		// The app holds this activity until onDestroy removes it.
		app.addActivity(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		initViews();
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy runs first and unregisters the receivers before the cursors are closed.
		super.onDestroy();

		app.removeActivity(this);
		if (boundCursor != null) {
			boundCursor.close();
		}
		if (unboundCursor != null) {
			unboundCursor.close();
		}
	}
}
