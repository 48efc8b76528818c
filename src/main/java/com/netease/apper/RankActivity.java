/*
 * Shows two ranking tabs, apps and games. Each tab is a list with a load-failure view, a refresh
 * button and a hidden "more" footer. onCreate builds the views, the menu and the tabs, then starts
 * the app list. loadGameRank is package-visible and is not called here. Loads go through the
 * ListLoader with rankHandler, using request code 0 for apps and 2 for games. appPage and gamePage
 * track pages; appendItems merges a fetched batch and lowers the page count on failure. A
 * broadcast receiver for the five package and download actions is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.netease.apper;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.account.CommentListAdapter;
import com.netease.apper.api.TopDownloadApi;
import com.netease.apper.base.BaseTabActivity;
import com.netease.apper.base.TabViewValueBinder;
import com.netease.appdetail.ListLoader;
import com.netease.util.ApperLog;
import com.netease.view.ListViewWithLoadInfo;

import java.util.ArrayList;

/**
 * 排行榜页
 * 
 */
public class RankActivity extends BaseTabActivity {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it is only live while the activity
	 * exists.
	 */
	RankReceiver packageReceiver;
	ListLoader rankService;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private LayoutInflater inflater;

	// view for app list
	ListViewWithLoadInfo appRankList;
	ListView appListView;
	LinearLayout appLoadInfo;

	// view for game list
	ListViewWithLoadInfo gameRankList;
	ListView gameListView;
	LinearLayout gameLoadInfo;

	RelativeLayout appFooter;
	Button appMoreButton;
	ProgressBar appMoreProgress;

	RelativeLayout gameFooter;
	Button gameMoreButton;
	ProgressBar gameMoreProgress;

	private Button appRefreshButton;
	private Button gameRefreshButton;

	ArrayList appItems;
	ArrayList gameItems;

	CommentListAdapter appAdapter;
	CommentListAdapter gameAdapter;

	/**
	 * Both counters start at 1, and setupViews resets the current tab's counter to 1.
	 */
	int appPage = 1;
	int gamePage = 1;
	
	Handler rankHandler = new RankHandler(RankActivity.this);

	/**
	 * If either list is null or empty, shows a load-failed toast and returns currentPage - 1: a
	 * failed request for page 3 gives 2. Otherwise it returns currentPage unchanged. An empty
	 * target list also counts as failure.
	 */
	final int appendItems(ArrayList lastItems, ArrayList items, CommentListAdapter adapter, int currentPage, RelativeLayout moreContainer) {
		if (lastItems == null || items == null || lastItems.size() <= 0 || items.size() <= 0) {
			currentPage = currentPage - 1;
			Toast.makeText(RankActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
			return currentPage;
		}
		// items is the list the adapter shows, so the batch appears at the end in its fetched
		// order.
		items.addAll(lastItems);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		// Cleared only on success, so the same batch can never be appended twice.
		lastItems.clear();
		return currentPage;
	}

	/**
	 * Uses inflater, so findViews must already have run.
	 */
	private View createTabView(final int strID) {
		View view = null;
		view = (LinearLayout) inflater.inflate(R.layout.tabwidget_layout, null);
		TextView tabText = (TextView) view.findViewById(R.id.tabwidget_tx);
		tabText.setText(strID);
		return view;
	}

	/**
	 * Sets up the two tabs and makes the first one current. It must run after findViews, which
	 * assigns the inflater used by createTabView.
	 */
	private void initImageDownloader() {
		tabHost = this.getTabHost();
		tabHost.setup();

		tabWidget = tabHost.getTabWidget();
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("app_rank");
		tabSpec1.setIndicator(createTabView(R.string.app_rank_tab));
		tabSpec1.setContent(R.id.app_rank_list);

		tabHost.addTab(tabSpec1);

		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("game_rank");
		tabSpec2.setIndicator(createTabView(R.string.game_rank_tab));
		tabSpec2.setContent(R.id.game_rank_list);

		tabHost.addTab(tabSpec2);

		tabHost.setOnTabChangedListener(tabChangeListener());
		tabHost.setCurrentTab(0);

		// Called directly so the first tab gets its selected style without relying on the change
		// listener firing.
		getSourceTag();
	}

	/**
	 * Styles each tab indicator: the current index gets the selected background and text style,
	 * and every other one has its background cleared and the normal style applied.
	 */
	final void getSourceTag() {
		int tabCount = tabWidget.getChildCount();
		int currentTab = tabHost.getCurrentTab();
		for (int i = 0; i < tabCount; i++) {
			TextView title = (TextView) tabWidget.getChildAt(i).findViewById(R.id.tabwidget_tx);
			if (i == currentTab) {
				title.setBackgroundResource(R.drawable.recommend_tab_fg_big);
				title.setTextAppearance(RankActivity.this, R.style.style_top_tabtitle_selected);
			} else {
				title.setBackgroundDrawable(null);
				title.setTextAppearance(RankActivity.this, R.style.style_top_tabtitle_normal);
			}
		}

	}

	private TabHost.OnTabChangeListener tabChangeListener() {
		return new RankTabChangeListener(RankActivity.this);
	}

	private void findViews() {
		// Assigned first; the footers below and createTabView both inflate through it.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		appRankList = (ListViewWithLoadInfo) findViewById(R.id.app_rank_list);

		appListView = appRankList.getListView();
		appLoadInfo = appRankList.getFailedView();

		gameRankList = (ListViewWithLoadInfo) findViewById(R.id.game_rank_list);
		gameListView = gameRankList.getListView();
		gameLoadInfo = gameRankList.getFailedView();

		appFooter = (RelativeLayout) inflater.inflate(R.layout.more_layout, null);
		appMoreButton = (Button) appFooter.findViewById(R.id.list_more_btn);
		appMoreProgress = (ProgressBar) appFooter.findViewById(R.id.list_more_pb);
		// Footer and spinner start hidden.
		appMoreProgress.setVisibility(View.GONE);
		appFooter.setVisibility(View.GONE);
		appMoreButton.setOnClickListener(appMoreClickListener());

		// The footer is added before any adapter is set, and false makes it unselectable, so
		// tapping it does not reach the item click listener.
		appListView.addFooterView(appFooter, null, false);

		gameFooter = (RelativeLayout) inflater.inflate(R.layout.more_layout, null);
		gameMoreButton = (Button) gameFooter.findViewById(R.id.list_more_btn);
		gameMoreProgress = (ProgressBar) gameFooter.findViewById(R.id.list_more_pb);
		gameMoreProgress.setVisibility(View.GONE);
		gameFooter.setVisibility(View.GONE);
		gameMoreButton.setOnClickListener(gameMoreClickListener());

		gameListView.addFooterView(gameFooter, null, false);

		appRefreshButton = (Button) appRankList.findViewById(R.id.refresh_btn);
		gameRefreshButton = (Button) gameRankList.findViewById(R.id.refresh_btn);

		bindRefreshButtons();

		// Only the app list starts in the loading state, because only loadAppRank runs from
		// onCreate.
		appRankList.showLoading();

	}

	private void bindRefreshButtons() {
		appRefreshButton.setOnClickListener(new RankAppTabClickListener(RankActivity.this));
		gameRefreshButton.setOnClickListener(new RankGameTabClickListener(RankActivity.this));
	}

	private void loadAppRank() {
		appItems = new ArrayList();
		// Keys and view ids are paired by position: the icon goes to the image view, the rank to
		// the title view, and so on down to "button".
		appAdapter = new CommentListAdapter(RankActivity.this, appItems, R.layout.detail_list_item,
				new String[] { TopDownloadApi.keyTopIcon, TopDownloadApi.keyTopRank, TopDownloadApi.keyTopDownloadCount, TopDownloadApi.keyTopPrice,
						TopDownloadApi.keyTopUpdateTime, TopDownloadApi.keyTopDescription, "button", }, new int[] { R.id.detail_list_item_img, R.id.detail_list_item_title,
						R.id.detail_list_item_ratingbar, R.id.detail_list_item_score_num, R.id.detail_list_item_comment_num, R.id.detail_list_item_size,
						R.id.detail_list_item_button }, imageDownloader);

		appAdapter.setViewBinder(new TabViewValueBinder(RankActivity.this));
		appListView.setAdapter(appAdapter);
		appListView.setOnItemClickListener(itemClickListener());

		// Same request code and arguments that setupViews sends for the app tab.
		rankService.startListItemsLoad(rankHandler, 0, "app", "1", "25");
	}

	/**
	 * Same setup as the app list, but with request code 2 and "game". It replaces gameItems and
	 * gameAdapter on every call.
	 */
	final void loadGameRank() {
		gameItems = new ArrayList();
		gameAdapter = new CommentListAdapter(RankActivity.this, gameItems, R.layout.detail_list_item,
				new String[] { TopDownloadApi.keyTopIcon, TopDownloadApi.keyTopRank, TopDownloadApi.keyTopDownloadCount, TopDownloadApi.keyTopPrice,
						TopDownloadApi.keyTopUpdateTime, TopDownloadApi.keyTopDescription, "button", }, new int[] { R.id.detail_list_item_img, R.id.detail_list_item_title,
						R.id.detail_list_item_ratingbar, R.id.detail_list_item_score_num, R.id.detail_list_item_comment_num, R.id.detail_list_item_size,
						R.id.detail_list_item_button }, imageDownloader);

		gameAdapter.setViewBinder(new TabViewValueBinder(RankActivity.this));
		gameListView.setAdapter(gameAdapter);
		gameListView.setOnItemClickListener(itemClickListener());

		rankService.startListItemsLoad(rankHandler, 2, "game", "1", "25");
	}

	private AdapterView.OnItemClickListener itemClickListener() {
		return new RankItemClickListener(RankActivity.this);
	}

	private View.OnClickListener appMoreClickListener() {
		return new RankAppMoreClickListener(RankActivity.this);
	}

	private View.OnClickListener gameMoreClickListener() {
		return new RankGameMoreClickListener(RankActivity.this);

	}

	/**
	 * Dismisses the menu and reloads only the visible tab from the start. The existing adapter and
	 * item list are kept, and nothing is cleared here.
	 */
	@Override
	public void setupViews() {
		menuPopup.dismiss();
		if (tabHost.getCurrentTab() == 0) {
			appRankList.showLoading();
			appPage = 1;

			rankService.startListItemsLoad(rankHandler, 0, "app", "1", "25");

		} else if (tabHost.getCurrentTab() == 1) {
			gameRankList.showLoading();
			gamePage = 1;

			rankService.startListItemsLoad(rankHandler, 2, "game", "1", "25");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank_activity);
		rankService = new ListLoader(RankActivity.this);

		// The order matters: findViews sets the inflater and lists, initImageDownloader builds the
		// tabs from them, and loadAppRank attaches the app adapter last.
		findViews();
		initMenu();
		initImageDownloader();

		loadAppRank();

		packageReceiver = new RankReceiver(RankActivity.this);
		IntentFilter packageIntentFilter = new IntentFilter();
		packageIntentFilter.addAction("com.netease.action.softwarechange");
		packageIntentFilter.addAction("com.netease.action.softstartdown");
		packageIntentFilter.addAction("com.netease.action.packageadded");
		packageIntentFilter.addAction("com.netease.action.packageremoved");
		packageIntentFilter.addAction("com.netease.action.softdownloading");
		// Matched by unregisterReceiver in onDestroy.
		registerReceiver(packageReceiver, packageIntentFilter);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Only the app item list is emptied here.
		if (appItems != null) {
			appItems.clear();
		}

		if (imageDownloader != null) {
			imageDownloader.release();
		}
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}

		ApperLog.logInfo("----RandActivity---onDestroy()------");
	}
	
}
