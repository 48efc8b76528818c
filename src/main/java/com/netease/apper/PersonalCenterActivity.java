/*
 * Runs a screen with an account header and three count-labelled tabs (indices 0–2), each holding a
 * paged list loaded through dataRequester. Results arrive at resultHandler and are merged into the
 * per-tab lists by refreshTabTitle (first page) and appendPage (further pages). Shared state lives
 * in preferences3, where an empty "cookie" means logged out and tab counts are kept under
 * logged-in and "nologin" keys, and in app-level changed flags that decide when a tab reloads.
 * onCreate must run getSourceTag, initData and setupTabs in that order, and onResume consumes
 * refreshPending so the first resume after creation does not reload again.
 */
package com.netease.apper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.account.CommentListAdapter;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.apper.api.UserCenterApi;
import com.netease.image.cache.DefaultImageWorker;
import com.netease.appdetail.PersonalCenter;
import com.netease.apper.base.BaseTabActivity;
import com.netease.apper.base.TabViewValueBinder;
import com.netease.db.DownloadDao;
import com.netease.db.ShareAccountContract;
import com.netease.db.ShareAccountHelper;
import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.FormatUtils;
import com.netease.util.NetUtils;
import com.netease.view.ListViewWithLoadInfoAndDesc;
import com.netease.view.ManageButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends BaseTabActivity {

	/**
	 * Starts the list, user-and-list and user-info loads; every request made in this class passes
	 * resultHandler for its results.
	 */
	PersonalCenter dataRequester;
	private LayoutInflater inflater;

	private DefaultImageWorker avatarLoader = null;
	/**
	 * Default shared preferences; an empty "cookie" value is treated as logged out everywhere in
	 * this class.
	 */
	SharedPreferences preferences3;
	private Button loginButton;
	LinearLayout anonymousUserInfoLayout;
	RelativeLayout userInfoLayout;

	ProgressDialog progressDialog;

	TabWidget tabWidget;
	private FrameLayout tabContent;
	TabHost tabHost;
	private TextView commentEmptyText;
	ListViewWithLoadInfoAndDesc iHadList;
	ListViewWithLoadInfoAndDesc iWantList;
	ListViewWithLoadInfoAndDesc iCommentList;
	ListView iHadListView;
	ListView iWantListView;
	private ListView iCommentListView;
	private Button iHadRefreshButton;
	private Button iWantRefreshButton;
	private Button iCommentRefreshButton;

	private Button logoutButton;
	private PersonalCenterDataChangeReceiver softChangeReceiver;

	private LinearLayout iHadListContent;
	private LinearLayout iHadFooter;
	private LinearLayout iWantListContent;
	private LinearLayout iWantFooter;
	private LinearLayout iCommentListContent;
	private LinearLayout iCommentFooter;

	private ImageView avatarImage;
	private TextView accountNameText;

	private PersonalCenterContentObserver userDataObserver;
	private ContentResolver contentResolver;

	/**
	 * Only created in initData and cleared in onDestroy within this class.
	 */
	private HashMap pendingMap;

	// Tab i had
	RelativeLayout iHadMoreLayout;
	Button iHadMoreButton;
	ProgressBar iHadMoreProgress;
	HashMap iHadMap;
	ArrayList iHadItems;
	CommentListAdapter iHadAdapter;
	// Tab i want
	RelativeLayout iWantMoreLayout;
	Button iWantMoreButton;
	ProgressBar iWantMoreProgress;
	HashMap iWantMap;
	ArrayList iWantItems;
	CommentListAdapter iWantAdapter;
	// Tab i comment
	RelativeLayout iCommentMoreLayout;
	Button iCommentMoreButton;
	ProgressBar iCommentMoreProgress;
	HashMap iCommentMap;
	ArrayList iCommentItems;
	CommentListAdapter iCommentAdapter;

	/**
	 * Tab counts kept as text; tabTitle renders null or "" as "(0)". reloadTab and restoreUserInfo
	 * overwrite them from preferences or a saved bundle.
	 */
	String haveCount = "";
	String wantCount = "";
	String commentCount = "";

	/**
	 * Set in onCreate so the first onResume skips its reload; onResume always clears it
	 * afterwards.
	 */
	private boolean refreshPending = false;

	/**
	 * One-based page counters per tab; initImageDownloader resets the current tab's counter to 1.
	 */
	int iHadPage = 1;
	int iWantPage = 1;
	int iCommentPage = 1;

	/**
	 * A single listener shared by every download button; each button carries its own row data in
	 * its tag, set in setBaseViewValue.
	 */
	private View.OnClickListener personalDownloadClickListener = new PersonalDownloadClickListener(
			this);

	Handler resultHandler = new PersonalCenterHandler(this);

	/**
	 * Merges a fetched page, the list under listKey in source, into targetItems in place and
	 * returns the page number to keep. A missing or empty page returns page minus one (3 becomes
	 * 2), hides the "more" footer and shows a toast.
	 */
	final int appendPage(HashMap target, HashMap source, String listKey,
			ArrayList targetItems, CommentListAdapter adapter, int page,
			RelativeLayout moreLayout, int perPage) {
		ArrayList items = null;
		if (source != null && source.get(listKey) != null) {

			items = (ArrayList) source.get(listKey);
		}
		if (items == null || items.size() <= 0) {

			page -= 1;
			moreLayout.setVisibility(View.GONE);

			Toast.makeText(this, R.string.no_more_items, Toast.LENGTH_SHORT)
					.show();
		} else {

			// drop the items of an incomplete last page before appending
			int rest = targetItems.size() % 25;
			// Example: 60 items gives rest 10, so the last 10 are removed leaving 50 before the
			// new page is appended; 50 items gives rest 0 and nothing is removed. The 25 here is
			// fixed and does not follow perPage.
			if (rest > 0) {
				for (int i = 0; i < rest; i++) {
					targetItems.remove(targetItems.size() - 1);
				}
			}
			// targetItems is the list the adapter was built with, so it is changed in place rather
			// than replaced.
			targetItems.addAll(items);
			target.put(listKey, targetItems);
			// The footer hides only when the total equals perPage exactly; with perPage 25, a
			// total of 25 hides it while 40 or 50 shows it.
			if (targetItems.size() == perPage) {
				moreLayout.setVisibility(View.GONE);
			} else {
				moreLayout.setVisibility(View.VISIBLE);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// The fetched list is emptied only after addAll has copied its elements into
			// targetItems.
			items.clear();
		}
		return page;
	}

	/**
	 * Builds one tab header from tabwidget_layout, inflated without a parent, titled with the
	 * count label; it needs the inflater made in getSourceTag.
	 */
	private View createTabIndicator(int resId, int currentTab) {
		LinearLayout tabWidgetView = (LinearLayout) this.inflater.inflate(
				R.layout.tabwidget_layout, null);
		TextView tabTitle = (TextView) tabWidgetView
				.findViewById(R.id.tabwidget_tx);
		tabTitle.setText(tabTitle(resId, currentTab));
		return tabWidgetView;
	}

	/**
	 * Decides whether tab index needs its first page again and requests it; hasShownLoading true
	 * means no request. A tab reloads only when its loading view is hidden and either its changed
	 * flag is set or it holds no items while its empty description is hidden. cookie must not be
	 * null.
	 */
	void loadTab(int index, String cookie) {
		boolean hasShownLoading = false;
		switch (index) {
		case 0:
			if (iHadListContent.getVisibility() == View.GONE
					&& (this.app.isHadListChanged() || (iHadItems.size() == 0 && iHadList
							.getDescView().getVisibility() == View.GONE))) {
				iHadItems.clear();
				if (iHadAdapter != null) {
					iHadAdapter.notifyDataSetChanged();
				}
				iHadList.showLoading();
				hasShownLoading = false;
			} else {
				hasShownLoading = true;
			}
			// The changed flag is cleared whether or not a reload was chosen, so one change is
			// consumed by the first visit to the tab.
			this.app.setHadListChanged(false);
			break;
		case 1:
			if (iWantListContent.getVisibility() == View.GONE
					&& (this.app.isWantListChanged() || (iWantItems.size() == 0 && iWantList
							.getDescView().getVisibility() == View.GONE))) {
				iWantItems.clear();
				if (iWantAdapter != null) {
					iWantAdapter.notifyDataSetChanged();
				}
				iWantList.showLoading();
				hasShownLoading = false;
			} else {
				hasShownLoading = true;
			}
			this.app.setWantListChanged(false);
			break;
		case 2:
			// The comment tab needs a login: with an empty cookie it shows the no-login
			// description and makes no request, unless the login/logout block below overrides
			// that.
			if (cookie != null && !cookie.equals("")) {
				if (iCommentListContent.getVisibility() == View.GONE
						&& (this.app.isCommentListChanged() || (iCommentItems.size() == 0 && commentEmptyText
								.getVisibility() == View.GONE))) {
					iCommentItems.clear();
					if (iCommentAdapter != null) {
						iCommentAdapter.notifyDataSetChanged();
					}
					iCommentList.showLoading();
					hasShownLoading = false;
				} else {
					hasShownLoading = true;
				}
			} else {
				iCommentList.showDesc();
				this.commentEmptyText
						.setText(getString(R.string.personal_center_i_comment_no_login_desc));
				hasShownLoading = true;
			}
			this.app.setCommentListChanged(false);
			break;
		}

		// A login, or a logout that left the cookie empty, empties all three lists and hides their
		// footers, and forces the request even when the tab branch chose to skip it. Both flags
		// are cleared here.
		if (this.app.isLoginChanged()
				|| (this.app.isLogoutChanged() && cookie
								.equals(""))) {
			this.app.setLoginChanged(false);
			this.app.setLogoutChanged(false);
			iWantItems.clear();
			if (iWantAdapter != null) {
				iWantAdapter.notifyDataSetChanged();
			}
			iHadItems.clear();
			if (iHadAdapter != null) {
				iHadAdapter.notifyDataSetChanged();
			}
			iCommentItems.clear();
			if (iCommentAdapter != null) {
				iCommentAdapter.notifyDataSetChanged();
			}

			iHadMoreLayout.setVisibility(View.GONE);
			iWantMoreLayout.setVisibility(View.GONE);
			iCommentMoreLayout.setVisibility(View.GONE);

			hasShownLoading = false;
		}

		// When offline, handleNoNetwork shows the failed view and the request is skipped. The
		// request always asks for page "1" with size "25".
		if (!hasShownLoading && !this.handleNoNetwork(index)) {
			int currentTab = this.tabHost.getCurrentTab();

			dataRequester.startPersonalListTask(this.resultHandler, index, 1,
					currentTab, "1",
					"25", cookie, true);
		}
	}

	/**
	 * Restores counts from the "personalCenterUserInfo" map in a saved bundle, writes them to the
	 * logged-in preference keys and refreshes titles and styles. bundle must not be null; without
	 * the map nothing changes, and a missing key is stored as "".
	 */
	void restoreUserInfo(Bundle bundle) {
		if (bundle.getSerializable("personalCenterUserInfo") != null) {
			HashMap userInfo = (HashMap) bundle
					.getSerializable("personalCenterUserInfo");
			this.haveCount = ((userInfo.get("ownCount") == null) ? ""
					: userInfo.get("ownCount").toString());
			this.wantCount = ((userInfo.get("wantCount") == null) ? ""
					: userInfo.get("wantCount").toString());
			this.commentCount = ((userInfo.get("replyCount") == null) ? ""
					: userInfo.get("replyCount").toString());

			this.preferences3.edit()
					.putString("haveCount", this.haveCount).commit();
			this.preferences3.edit()
					.putString("wantCount", this.wantCount).commit();
			this.preferences3
					.edit().putString("commentCount", this.commentCount)
					.commit();

			this.updateTabTitle(0);
			this.updateTabTitle(1);
			this.updateTabTitle(2);

			this.updateTabStyles();
		}
	}

	/**
	 * Applies a first-page result to one tab: copies source into target, stores its count under
	 * the tourist or own preference key by login state, rewrites the tab title and chooses between
	 * the empty description and the list.
	 */
	final void refreshTabTitle(HashMap target, HashMap source,
			String countKey, String listKey, int emptyMsgId,
			ArrayList targetItems, CommentListAdapter adapter, String countOwnKey,
			String countTouristKey, RelativeLayout moreLayoutTemp,
			ListViewWithLoadInfoAndDesc listView, int tabIndex) {
		TextView tv = (TextView) this.tabWidget.getChildAt(tabIndex)
				.findViewById(R.id.tabwidget_tx);
		StringBuilder label = new StringBuilder(tv.getText());
		// Strips the old count suffix, so "Name(12)" becomes "Name" before the new count is
		// appended.
		int index = label.indexOf("(");
		if (index != -1) {
			label.delete(index, label.length());
		}
		if (source != null) {
			target.clear();
			target.putAll(source);
			String number = ((target.get(countKey) == null) ? "" : target.get(
					countKey).toString());
			// With an empty cookie the count goes to the tourist key; reloadTab shows these
			// "nologin" values when logged out and checks them before the backup dialog.
			if (this.preferences3.getString("cookie",
					"").equals("")) {
				this.preferences3.edit()
						.putString(countTouristKey, number).commit();
				ApperLog.logInfo("noLoginCountKey " + number);
			} else {
				this.preferences3.edit()
						.putString(countOwnKey, number).commit();
			}

			// A count of "" or "0" shows the tab as empty even if the result carries items under
			// listKey.
			if (number.equals("")
					|| number.equals("0"))
			{
				label.append("(0)");

				listView.showDesc();
				listView.getDescView().setText(getString(emptyMsgId));

				moreLayoutTemp.setVisibility(View.GONE);
			} else {
				label.append("(" + number + ")");
				listView.showList();

				// Items are replaced only when the result carried a list; otherwise targetItems
				// keeps its earlier content.
				ArrayList items = (ArrayList) target
						.get(listKey);
				if (items != null) {
					targetItems.clear();
					targetItems.addAll(items);
				}
				// Example: 25 items show the "more" footer, 24 hide it. The title uses the server
				// count, not the number of items.
				if (targetItems.size() >= Integer
						.parseInt("25")) {
					moreLayoutTemp.setVisibility(View.VISIBLE);
				} else {
					moreLayoutTemp.setVisibility(View.GONE);
				}

			}

		} else {
			// A null result is treated like a zero count.
			label.append("(0)");

			listView.showDesc();
			listView.getDescView().setText(getString(emptyMsgId));

			moreLayoutTemp.setVisibility(View.GONE);

		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		tv.setText(label.toString());
	}

	/**
	 * Returns true when offline after switching the tab's list to its failed view, and callers
	 * then skip their request. An index outside 0–2 still returns true with no view change.
	 */
	private boolean handleNoNetwork(int index) {
		boolean handled = false;
		if (!NetUtils.isNetworkAvailable(this)) {

			switch (index) {
			case 0:
				iHadList.showFailed();
				break;
			case 1:
				iWantList.showFailed();
				break;
			case 2:
				iCommentList.showFailed();
				break;
			}
			handled = true;
		}
		return handled;
	}

	/**
	 * Example: haveCount "7" for tab 0 yields the label followed by "(7)", while null or "" yields
	 * "(0)"; a tab outside 0–2 gets the bare label.
	 */
	private String tabTitle(int resId, int currentTab) {
		StringBuilder builder = new StringBuilder(getString(resId));
		switch (currentTab) {
		case 0:
			if ((this.haveCount == null) || (this.haveCount.equals(""))) {
				builder = builder.append("(0)");
			} else {
				builder = builder.append("(" + this.haveCount + ")");
			}
			break;
		case 1:
			if ((this.wantCount == null) || (this.wantCount.equals(""))) {
				builder = builder.append("(0)");
			} else {
				builder = builder.append("(" + this.wantCount + ")");
			}
			break;
		case 2:
			if ((this.commentCount == null) || (this.commentCount.equals(""))) {
				builder = builder.append("(0)");
			} else {
				builder = builder.append("(" + this.commentCount + ")");
			}
			break;
		}
		return builder.toString();
	}

	/**
	 * Reloads a tab from scratch: shows the tab content, reloads counts from preferences by login
	 * state, retitles all tabs, then either asks about a backup or loads. When logged out the
	 * comment count is forced to "0", as there is no tourist key for it.
	 */
	final void reloadTab(int index) {
		this.tabContent.setVisibility(View.VISIBLE);
		String cookie = this.preferences3.getString("cookie",
				"");
		if (!cookie.equals("")) {
			this.haveCount = this.preferences3.getString(
					"haveCount", "0");
			this.wantCount = this.preferences3.getString(
					"wantCount", "0");
			this.commentCount = this.preferences3.getString(
					"commentCount", "0");
		} else {
			this.haveCount = this.preferences3.getString("nologinhaveCount", "0");
			this.wantCount = this.preferences3.getString("nologinwantCount", "0");
			this.commentCount = "0";
		}

		this.updateTabTitle(0);
		this.updateTabTitle(1);
		this.updateTabTitle(2);

		this.updateTabStyles();
		// The dialog shows only when the login just changed and there is tourist data (a non-zero
		// "nologin" count) or a changed flag on the first two tabs. loadTab is not called here
		// then, so this method clears no flags; the dialog listeners receive index and cookie.
		if ((this.app.isLoginChanged())
				&& (!this.preferences3.getString(
						"nologinhaveCount", "0")
						.equals("0")
				|| !this.preferences3.getString(
						"nologinwantCount", "0").equals("0")
				|| (this.app.isHadListChanged())
				|| (this.app.isWantListChanged()))) {
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.personal_center_backup_desc_title))
					.setMessage(getString(R.string.personal_center_backup_desc))
					.setPositiveButton(R.string.button_positive,
							new BackupConfirmDialogListener(this, cookie))
					.setNegativeButton(R.string.button_negative,
							new LoginConflictDialogListener(this, index, cookie))
					.show();
		} else {
			loadTab(index, cookie);
		}
	}

	/**
	 * Rewrites one tab header from the count fields; setupTabs must already have created the three
	 * headers.
	 */
	private void updateTabTitle(int currentTab) {
		switch (currentTab) {
		case 0:
			TextView tab1_tv = (TextView) this.tabWidget.getChildAt(0)
					.findViewById(R.id.tabwidget_tx);
			tab1_tv.setText(tabTitle(R.string.i_had_tab, 0));
			break;
		case 1:
			TextView tab2_tv = (TextView) this.tabWidget.getChildAt(1)
					.findViewById(R.id.tabwidget_tx);
			tab2_tv.setText(tabTitle(R.string.i_want_tab, 1));
			break;
		case 2:
			TextView tab3_tv = (TextView) this.tabWidget.getChildAt(2)
					.findViewById(R.id.tabwidget_tx);
			tab3_tv.setText(tabTitle(R.string.i_comment_tab, 2));
			break;
		}
	}

	/**
	 * Builds the inflater, the avatar loader, the header views with their listeners, and each
	 * list's views and "more" footer. It must run before setupTabs, which uses the inflater, and
	 * before initData, which sets the adapters.
	 */
	private void getSourceTag() {

		this.inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		Bitmap defaultBmp = BitmapUtils.decodeResource(getResources(),
				R.drawable.personal_center_default_profile_img);
		// The default profile bitmap is the avatar placeholder, and its size is the target size
		// for loaded avatars.
		this.avatarLoader = new DefaultImageWorker(this, defaultBmp);
		this.avatarLoader.setTargetWidth(defaultBmp.getWidth());
		this.avatarLoader.setTargetHeight(defaultBmp.getHeight());

		anonymousUserInfoLayout = (LinearLayout) findViewById(R.id.personal_center_anonymous_userinfo_layout);
		userInfoLayout = ((RelativeLayout) findViewById(R.id.personal_center_userinfo_layout));
		loginButton = anonymousUserInfoLayout.findViewById(R.id.personal_center_login_button);
		loginButton.setOnClickListener(createLoginListener());
		avatarImage = (ImageView) userInfoLayout.findViewById(R.id.profile_img);
		accountNameText = ((TextView) userInfoLayout
				.findViewById(R.id.account_name));
		accountNameText.setOnClickListener(new PersonalNickNameListener(this));
		avatarImage.setOnClickListener(new PersonalLogoSettingClickListener(this));
		logoutButton = userInfoLayout
				.findViewById(R.id.personal_center_logout_button);
		logoutButton.setOnClickListener(createLogoutListener());

		iHadList = findViewById(R.id.i_had_list_layout);
		iWantList = findViewById(R.id.i_want_list_layout);
		iCommentList = findViewById(R.id.i_comment_list_layout);
		iHadListView = iHadList.getListView();
		iWantListView = iWantList.getListView();
		iCommentListView = iCommentList.getListView();

		iHadList.getDescView().setText(
				R.string.personal_center_i_had_no_data_desc);
		iWantList.getDescView().setText(R.string.personal_center_i_want_no_data_desc);
		commentEmptyText = iCommentList.getDescView();

		// loadTab reads each loading view's visibility to tell whether a load is already under
		// way.
		iHadListContent = iHadList.getLoadingView();
		iHadFooter = iHadList.getFailedView();
		iHadRefreshButton = iHadFooter.findViewById(R.id.refresh_btn);

		iWantListContent = iWantList.getLoadingView();
		iWantFooter = iWantList.getFailedView();
		iWantRefreshButton = iWantFooter.findViewById(R.id.refresh_btn);

		iCommentListContent = iCommentList.getLoadingView();
		iCommentFooter = iCommentList.getFailedView();
		iCommentRefreshButton = iCommentFooter.findViewById(R.id.refresh_btn);

		bindRefreshButtons();

		// Each list gets its own footer, since a view can belong to only one parent. Footers and
		// their progress bars start hidden; refreshTabTitle and appendPage show the footers later.
		iHadMoreLayout = ((RelativeLayout) this.inflater.inflate(
				R.layout.more_layout, null));
		iHadMoreButton = iHadMoreLayout.findViewById(R.id.list_more_btn);
		iHadMoreProgress = iHadMoreLayout.findViewById(R.id.list_more_pb);
		iHadMoreProgress.setVisibility(View.GONE);
		iHadMoreLayout.setVisibility(View.GONE);
		iWantMoreLayout = ((RelativeLayout) this.inflater.inflate(
				R.layout.more_layout, null));
		iWantMoreButton = iWantMoreLayout.findViewById(R.id.list_more_btn);
		iWantMoreProgress = iWantMoreLayout.findViewById(R.id.list_more_pb);
		iWantMoreProgress.setVisibility(View.GONE);
		iWantMoreLayout.setVisibility(View.GONE);
		iCommentMoreLayout = ((RelativeLayout) this.inflater.inflate(
				R.layout.more_layout, null));
		iCommentMoreButton = iCommentMoreLayout.findViewById(R.id.list_more_btn);
		iCommentMoreProgress = iCommentMoreLayout.findViewById(R.id.list_more_pb);
		iCommentMoreProgress.setVisibility(View.GONE);
		iCommentMoreLayout.setVisibility(View.GONE);

		// Added as not selectable, so footer rows do not fire the item click listener. This
		// happens before initData sets the adapters, because older ListView versions reject
		// footers added after setAdapter.
		iHadListView.addFooterView(iHadMoreLayout, null, false);
		iWantListView.addFooterView(iWantMoreLayout, null, false);
		iCommentListView.addFooterView(iCommentMoreLayout, null, false);

		this.tabContent = ((FrameLayout) findViewById(android.R.id.tabcontent));
	}

	/**
	 * One listener serves all three failed-view refresh buttons and receives the clicked button as
	 * its view.
	 */
	private void bindRefreshButtons() {
		PersonalCenterRefreshClickListener refreshClickListener = new PersonalCenterRefreshClickListener(
				this);
		this.iHadRefreshButton.setOnClickListener(refreshClickListener);
		this.iWantRefreshButton.setOnClickListener(refreshClickListener);
		this.iCommentRefreshButton.setOnClickListener(refreshClickListener);
	}

	/**
	 * The tab order fixes indices 0, 1 and 2 used by loadTab, tabTitle, handleNoNetwork and the
	 * page counters. Each tab's content is one of the list layouts found in getSourceTag.
	 */
	private void setupTabs() {
		tabHost = getTabHost();
		this.tabHost.setup();
		tabWidget = tabHost.getTabWidget();

		TabHost.TabSpec spec1 = this.tabHost.newTabSpec("i_had");
		spec1.setIndicator(createTabIndicator(R.string.i_had_tab, 0));
		spec1.setContent(R.id.i_had_list_layout);
		tabHost.addTab(spec1);

		TabHost.TabSpec spec2 = this.tabHost.newTabSpec("i_want");
		spec2.setIndicator(createTabIndicator(R.string.i_want_tab, 1));
		spec2.setContent(R.id.i_want_list_layout);
		tabHost.addTab(spec2);

		TabHost.TabSpec spec3 = this.tabHost.newTabSpec("i_comment");
		spec3.setIndicator(createTabIndicator(R.string.i_comment_tab, 2));
		spec3.setContent(R.id.i_comment_list_layout);
		tabHost.addTab(spec3);

		tabHost.setOnTabChangedListener(createTabChangeListener());

		tabHost.setCurrentTab(0);
	}

	/**
	 * Shows the selected shared account's avatar through avatarLoader and its name, falling back
	 * to the default nickname when the name is null or empty.
	 */
	final void refreshProfile() {
		String accountName = ShareAccountHelper
				.getSelectedName(this);

		String avatarUrl = FormatUtils
				.identity(ShareAccountHelper
						.getSelectedLogo(this));
		avatarLoader.displayImage(avatarUrl, avatarImage);

		if (TextUtils.isEmpty(accountName))
			accountNameText.setText(R.string.default_nickname);
		else
			accountNameText.setText(accountName);
	}

	/**
	 * Highlights the current tab and resets the others; it runs after title rewrites and on each
	 * resume.
	 */
	private void updateTabStyles() {
		int tabNum = this.tabWidget.getChildCount();
		int currentTab = this.tabHost.getCurrentTab();

		for (int i = 0; i < tabNum; i++) {

			TextView tabTitle = (TextView) this.tabWidget.getChildAt(i)
					.findViewById(R.id.tabwidget_tx);
			if (i != currentTab) {
				tabTitle.setBackgroundDrawable(null);
				tabTitle.setTextAppearance(this,
						R.style.style_top_tabtitle_normal);
			} else {
				tabTitle.setBackgroundResource(R.drawable.recommend_tab_fg);
				tabTitle.setTextAppearance(this,
						R.style.style_top_tabtitle_selected);
			}
		}
	}

	private TabHost.OnTabChangeListener createTabChangeListener() {
		return new PersonalCenterTabChangeListener(this);
	}

	private View.OnClickListener createLoginListener() {
		return new LoginClickListener(this);
	}

	private View.OnClickListener createLogoutListener() {
		return new SignOutClickListener(this);
	}

	/**
	 * Unbinds every shared account through ShareAccountHelper; the content observer registered in
	 * onCreate watches the shared account URI.
	 */
	final void logout() {
		ShareAccountHelper.unbindAll(this);
	}

	private View.OnClickListener createMoreListener() {
		return new ShowMoreClickListener(this);
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new PersonalItemExpandListener(this);
	}

	private AdapterView.OnItemClickListener createCommentItemClickListener() {
		return new PersonalItemDetailListener(this);
	}

	/**
	 * fromKeys and toIds are parallel, so the value under fromKeys[i] binds to toIds[i]. Both hold
	 * 12 entries, and a new column must be added to both at the same position. TabViewValueBinder
	 * is given this activity, whose setBaseViewValue binds values by view type.
	 */
	private void initIHadList() {

		String[] fromKeys = { UserCenterApi.keyPackageName,
				UserCenterApi.keyPackageIcon,
				UserCenterApi.keyScore,
				UserCenterApi.keyHaveDescription,
				UserCenterApi.keyPackageUpdateTime,
				UserCenterApi.keyPackageSize,
				UserCenterApi.keyPackageCreateTime,
				UserCenterApi.keyDetailButton,
				UserCenterApi.keyDeleteButton,
				UserCenterApi.keyHaveFlagA,
				UserCenterApi.keyHaveFlagB,
				"button" };
		int[] toIds = {
				R.id.personal_center_list_item1_img,
				R.id.personal_center_list_item1_title,
				R.id.personal_center_list_item1_ratingbar,
				R.id.personal_center_list_item1_score_num,
				R.id.personal_center_list_item1_comment_num,
				R.id.personal_center_list_item1_size,
				R.id.personal_center_list_item1_time,
				R.id.personal_center_list_item_detail_button,
				R.id.personal_center_list_item_delete_button,
				R.id.personal_center_list_item_button_layout,
				R.id.personal_center_list_item_loading_layout,
				R.id.personal_center_list_item1_button };
		iHadAdapter = new CommentListAdapter(this, iHadItems,
				R.layout.personal_center_list_item1, fromKeys, toIds,
				this.imageDownloader);
		this.iHadAdapter.setViewBinder(new TabViewValueBinder(this));
		iHadListView.setAdapter(iHadAdapter);
		iHadListView.setOnItemClickListener(createItemClickListener());
		iHadMoreButton.setOnClickListener(createMoreListener());
	}

	/**
	 * Same layout as the first tab with 11 parallel entries and no "button" entry.
	 */
	private void initIWantList() {
		String[] fromKeys = { UserCenterApi.keyName, UserCenterApi.keyIcon,
				UserCenterApi.keyDownloadCount,
				UserCenterApi.keyDescription,
				UserCenterApi.keyUpdateTime,
				UserCenterApi.keySize,
				UserCenterApi.keyCreateTime,
				UserCenterApi.keyDetailButton,
				UserCenterApi.keyDeleteButton,
				UserCenterApi.keyWantFlag,
				UserCenterApi.keyOwnFlag };

		int[] toIds = {
				R.id.personal_center_list_item1_img,
				R.id.personal_center_list_item1_title,
				R.id.personal_center_list_item1_ratingbar,
				R.id.personal_center_list_item1_score_num,
				R.id.personal_center_list_item1_comment_num,
				R.id.personal_center_list_item1_size,
				R.id.personal_center_list_item1_time,
				R.id.personal_center_list_item_detail_button,
				R.id.personal_center_list_item_delete_button,
				R.id.personal_center_list_item_button_layout,
				R.id.personal_center_list_item_loading_layout };
		iWantAdapter = new CommentListAdapter(this, iWantItems,
				R.layout.personal_center_list_item1, fromKeys, toIds,
				this.imageDownloader);
		this.iWantAdapter.setViewBinder(new TabViewValueBinder(this));
		iWantListView.setAdapter(iWantAdapter);
		iWantListView.setOnItemClickListener(createItemClickListener());
		iWantMoreButton.setOnClickListener(createMoreListener());
	}

	/**
	 * Three parallel entries and no custom view binder, unlike the other two lists.
	 */
	private void initICommentList() {
		String[] fromKeys = { UserCenterApi.keyCommentId,
				UserCenterApi.keyCommentUser, "comment" };
		int[] toIds = { R.id.personal_center_list_item2_img,
				R.id.personal_center_list_item2_title,
				R.id.personal_center_list_item2_comment };

		iCommentAdapter = new CommentListAdapter(this, iCommentItems,
				R.layout.personal_center_list_item2, fromKeys, toIds,
				this.imageDownloader);
		iCommentListView.setAdapter(iCommentAdapter);
		iCommentListView.setOnItemClickListener(createCommentItemClickListener());
		iCommentMoreButton.setOnClickListener(createMoreListener());
	}

	private View.OnClickListener createRefreshListener() {
		return new PersonalActionClickListener(this);
	}

	/**
	 * Lists and maps are created once; later code changes them in place because the adapters built
	 * right after hold these list references. It must run after getSourceTag, as the list views
	 * and "more" buttons are used here.
	 */
	private void initData() {
		this.iHadMap = new HashMap();
		this.iHadItems = new ArrayList<ArrayList>();
		this.iWantMap = new HashMap();
		this.iWantItems = new ArrayList<ArrayList>();
		this.iCommentMap = new HashMap();
		this.iCommentItems = new ArrayList<ArrayList>();
		this.pendingMap = new HashMap();
		initIHadList();
		initIWantList();
		initICommentList();
	}

	@Override
	public void setupViews() {
		this.menuPopup.dismiss();
		String cookie = this.preferences3.getString("cookie",
				"");

		int currentTab = this.tabHost.getCurrentTab();
		if (!handleNoNetwork(currentTab)) {
			switch (currentTab) {
			case 0:
				iHadList.showLoading();

				break;
			case 1:
				iWantList.showLoading();

				break;
			case 2:
				iCommentList.showLoading();
				break;
			}

			dataRequester.startPersonalListTask(this.resultHandler, currentTab,
					1, currentTab, "1",
					Integer.toString(Integer
							.parseInt("25")), cookie, true);
		}
	}

	@Override
	public boolean setBaseViewValue(View view, Object value, String textRepresentation) {
		boolean bind = false;
		try {
			// ManageButton is tested before the plain Button branch, so a view matching both gets
			// download-button handling; a ManageButton that is also a CheckBox is claimed with no
			// change.
			if ((view instanceof ManageButton)) {
				if (!(view instanceof CheckBox)) {
					String title = "";
					String packageId = "";
					int downloadCount = 1;
					HashMap downloadMap;

					JSONObject json = FormatUtils
							.parseJsonObject(textRepresentation);

					try {
						title = json.isNull(SoftwareListFetcher.title) ? ""
								: json.getString(SoftwareListFetcher.title);
						packageId = json.isNull(SoftwareListFetcher.appId) ? ""
								: json.getString(SoftwareListFetcher.appId);

						// A missing download count defaults to "1" and a blank one to "-1"; a
						// parse error keeps whatever values were read before it. Example: "12"
						// gives 12.
						String dc = json
								.isNull(SoftwareListFetcher.downloadCount) ? "1"
								: json.getString(SoftwareListFetcher.downloadCount);

						if ("".equals(dc.trim()))
							dc = "-1";
						downloadCount = new Integer(dc).intValue();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The download record is looked up by the title value, then passed with
					// packageId and downloadCount to getSoftStatus, whose label picks the button's
					// look.
					downloadMap = DownloadDao.getBySoftId(
							this.app.getDatabase(), title, this.app);
					Button downloadButton = (Button) view;

					String status = getSoftStatus(downloadMap, packageId, downloadCount);

					downloadButton.setText(status);
					if (status.equals("更新")) {
						downloadButton
								.setBackgroundResource(R.drawable.download_button_selector);
						downloadButton.setEnabled(true);
						downloadButton.setTextColor(-1);
					} else if (status.equals("已安装")) {
						downloadButton
								.setBackgroundResource(R.drawable.download_button_selector);
						downloadButton.setEnabled(true);
						downloadButton.setTextColor(-1);

						// The installed state keeps the enabled style but replaces the status
						// label with the label set here.
						downloadButton.setText("打开");
					} else if (status.equals("下载中")) {
						downloadButton
								.setBackgroundResource(R.drawable.downloading_bg);
						downloadButton.setTextColor(-7763575);
						downloadButton.setEnabled(false);

						// The downloading state disables the button and shows the record's
						// percent, so dpercent 40 shows "40%"; downloadMap must not be null here.
						downloadButton.setText(downloadMap.get("dpercent") + "%");
					} else if (status.equals("安装")) {
						downloadButton
								.setBackgroundResource(R.drawable.download_installbtn_selector);
						downloadButton.setEnabled(true);
						downloadButton.setTextColor(-16777216);
					} else if (status.equals("下载")) {
						downloadButton
								.setBackgroundResource(R.drawable.download_button_selector);
						downloadButton.setEnabled(true);
						downloadButton.setTextColor(-1);
					}
					// The tag carries the row value, the title and the download record for
					// personalDownloadClickListener.
					HashMap tag = new HashMap();
					tag.put("soft_info", value);
					tag.put("soft_id", title);
					tag.put("download_map", downloadMap);
					downloadButton.setTag(tag);
					view.setOnClickListener(this.personalDownloadClickListener);
				}
				bind = true;
			} else if ((view instanceof Button)) {
				// Other buttons get their raw text as tag and a new action listener on each bind.
				view.setTag(textRepresentation);
				view.setOnClickListener(createRefreshListener());
				bind = true;
			} else if ((view instanceof LinearLayout)) {
				// A LinearLayout is visible only for "1" and gone for anything else. A RatingBar
				// takes the text parsed as a float.
				if (textRepresentation.equals("1")) {
					view.setVisibility(View.VISIBLE);
				} else {
					view.setVisibility(View.GONE);
				}
				bind = true;
			} else if ((view instanceof RatingBar)) {
				((RatingBar) view).setRating(Float.parseFloat(textRepresentation));
				bind = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bind;
	}

	/**
	 * Resets the current tab's page counter to 1 and reloads that tab through reloadTab.
	 */
	public void initImageDownloader() {
		int currentTab = this.tabHost.getCurrentTab();
		switch (currentTab) {
		case 0:
			this.iHadPage = 1;
			break;
		case 1:
			this.iWantPage = 1;
			break;
		case 2:
			this.iCommentPage = 1;
			break;
		}
		reloadTab(currentTab);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_center_activity);

		this.contentResolver = getContentResolver();
		// Observes the shared account URI and its descendants, with callbacks on a Handler of the
		// creating thread; it is unregistered in onDestroy.
		this.userDataObserver = new PersonalCenterContentObserver(this, new Handler());

		this.contentResolver.registerContentObserver(ShareAccountContract.shareAccountUri, true,
				this.userDataObserver);

		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setCancelable(true);

		this.refreshPending = true;

		this.preferences3 = PreferenceManager.getDefaultSharedPreferences(this);
		this.dataRequester = new PersonalCenter(this);

		getSourceTag();

		initMenu();

		initData();

		setupTabs();

		String cookie = this.preferences3.getString("cookie",
				"");
		// After a login change nothing loads here and refreshPending is false. Otherwise tab 0
		// starts loading now, and refreshPending true makes the next onResume skip its reload.
		if (this.app.isLoginChanged()) {
			this.refreshPending = false;

		} else {
			this.refreshPending = true;

			updateTabStyles();
			if (!NetUtils.isNetworkAvailable(this)) {
				this.iHadList.showFailed();
			} else {
				this.iHadList.showLoading();

				// Loads user info together with tab 0's first page of "25".
				this.dataRequester.startUserAndListLoad(this.resultHandler, 0, "1", "25", cookie);
			}

		}

		// Listens for five software and package broadcasts; it is unregistered in onDestroy.
		this.softChangeReceiver = new PersonalCenterDataChangeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.netease.action.softwarechange");
		filter.addAction("com.netease.action.softstartdown");
		filter.addAction("com.netease.action.packageadded");
		filter.addAction("com.netease.action.packageremoved");
		filter.addAction("com.netease.action.softdownloading");

		registerReceiver(this.softChangeReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver, the list data, the image cache and the avatar drawable. The
		// observer is nulled after unregistering so the guard stops it being unregistered twice.
		super.onDestroy();

		unregisterReceiver(this.softChangeReceiver);

		if (this.iHadItems != null) {
			this.iHadItems.clear();
		}
		if (this.iWantItems != null) {
			this.iWantItems.clear();
		}
		if (this.iCommentItems != null) {
			this.iCommentItems.clear();
		}
		if (this.iHadMap != null) {
			this.iHadMap.clear();
		}
		if (this.iWantMap != null) {
			this.iWantMap.clear();
		}
		if (this.iCommentMap != null) {
			this.iCommentMap.clear();
		}
		if (this.pendingMap != null) {
			this.pendingMap.clear();
		}
		if (this.imageDownloader != null) {
			this.imageDownloader.clearCache();
		}
		if (this.avatarImage != null) {
			this.avatarImage.setImageDrawable(null);
		}
		if (this.userDataObserver != null) {
			this.contentResolver.unregisterContentObserver(this.userDataObserver);
			this.userDataObserver = null;
		}

		ApperLog.logInfo("----PersonalCenterActivity---onDestroy()------");
	}

	@Override
	protected void onResume() {
		super.onResume();

		updateTabStyles();
		boolean flag = false;
		// flag is set only by the current tab's changed flag; changes on other tabs wait until
		// that tab is chosen.
		if (((this.app.isHadListChanged()) && (this.tabHost.getCurrentTab() == 0))
				|| ((this.app.isWantListChanged()) && (this.tabHost.getCurrentTab() == 1))
				|| ((this.app.isCommentListChanged()) && (this.tabHost.getCurrentTab() == 2))) {
			flag = true;
		}

		// The reload is skipped while refreshPending is set, as on the first resume after
		// onCreate.
		if ((!this.refreshPending) && (flag)) {
			initImageDownloader();
		}
		this.refreshPending = false;

		String cookie = this.preferences3.getString("cookie",
				"");
		if (cookie.equals("")) {
			this.anonymousUserInfoLayout.setVisibility(View.VISIBLE);
			this.userInfoLayout.setVisibility(View.GONE);
		} else {
			this.anonymousUserInfoLayout.setVisibility(View.GONE);
			this.userInfoLayout.setVisibility(View.VISIBLE);

			// This runs after any reload above; if loadTab ran, it already cleared the current
			// tab's flag, so this user info load fires only for flags still set, such as other
			// tabs' or those left by the dialog path.
			if ((this.app.isHadListChanged()) || (this.app.isWantListChanged()) || (this.app.isCommentListChanged())) {
				this.dataRequester.startUserInfoLoad(this.resultHandler, 5, cookie);
			}

			// The profile is refreshed only when logged in; otherwise the anonymous layout stays
			// shown.
			refreshProfile();
		}
	}
}
