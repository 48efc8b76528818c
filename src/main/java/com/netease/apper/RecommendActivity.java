/*
 * Shows three tabbed recommendation lists: games at tab index 0, apps at 1 and special topics at
 * 2. onCreate builds the views, footers, tabs, image loaders and data objects in that order. It
 * then loads tab 0 through IndexDataLoader, handing it loadHandler and the tab index. One
 * HeadlineGallery is placed as the header of both the game and app lists. Its GalleryAdapter is
 * bound to currentItems, which refreshHeadlines refills from gameHeadlines or appHeadlines
 * according to the selected tab. Gallery auto-scroll is stopped while loading and on pause, and
 * restarted on resume and on any touch.
 */
package com.netease.apper;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.netease.account.GalleryAdapter;
import com.netease.account.MergeAdapter;
import com.netease.apper.base.BaseTabActivity;
import com.netease.apper.base.TabViewValueBinder;
import com.netease.appdetail.IndexDataLoader;
import com.netease.apper.api.SoftwareListFetcher;
import com.netease.image.cache.BaseImageLoader;
import com.netease.types.ObjectList;
import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.NetUtils;
import com.netease.view.HeadlineGallery;
import com.netease.view.ListViewWithLoadInfo;
import com.netease.view.MyListViewWithLoadInfo;

import java.util.ArrayList;

/**
 * app-推荐界面
 * 建议、游戏、专题、gallery
 *
 */
public class RecommendActivity extends BaseTabActivity {
	
	/**
	 * One gallery instance, created in initImageDownloader and added as the header of every list
	 * built by setupRecommendList.
	 */
	HeadlineGallery headlineGallery;
	private TabWidget tabWidget;
	private BaseImageLoader titleImageCache;
	private BaseImageLoader recommendImageCache;
	private RecommendReceiver softwareChangeReceiver;
	
	CommentListAdapter specialAdapter;
	MyListViewWithLoadInfo appRecommendList;
	MyListViewWithLoadInfo gameRecommendList;
	ListViewWithLoadInfo specialList;
	private LinearLayout appLoadInfoView;
	private LinearLayout gameLoadInfoView;
	private LinearLayout specialLoadInfoView;
	private Button appRefreshButton;
	private Button gameRefreshButton;
	private Button specialRefreshButton;
	RelativeLayout appMoreLayout;
	Button appMoreButton;
	ProgressBar appMoreProgress;
	RelativeLayout gameMoreLayout;
	Button gameMoreButton;
	ProgressBar gameMoreProgress;
	RelativeLayout specialMoreLayout;
	Button specialMoreButton;
	ListView appListView;
	ProgressBar specialMoreProgress;
	private GalleryAdapter galleryAdapter;
	ListView gameListView;
	ArrayList appItems;
	ArrayList gameItems;
	/**
	 * The list backing galleryAdapter; refreshHeadlines refills it in place, so the adapter keeps
	 * the same list object.
	 */
	private ArrayList currentItems;
	ArrayList appHeadlines;
	ArrayList gameHeadlines;
	ArrayList specialItems;
	CommentListAdapter appListAdapter;
	CommentListAdapter gameListAdapter;
	TabHost tabHost;
	/**
	 * Page counters start at 1. setupViews resets them to 1, and appendItems hands back a lowered
	 * value when a page comes back empty.
	 */
	int appPage = 1;
	int gamePage = 1;
	int specialPage = 1;
	ListView specialListView;
	private LayoutInflater inflater;
	MergeAdapter appAdapter;
	MergeAdapter gameAdapter;
	IndexDataLoader dataLoader;
	private AdapterView.OnItemClickListener itemClickListener = new RecommendListItemClickListener(this);
	/**
	 * Passed to dataLoader with each load request; see loadTabData.
	 */
	Handler loadHandler = new RecommendHandler(this);

	/**
	 * Appends a fetched page to items and returns the page number the caller should keep. A page
	 * of 15 or more entries (the size loadTabData requests) shows the "more" footer, and a shorter
	 * page hides it. A null or empty page leaves items untouched and returns page minus one, so
	 * asking again repeats the same page: page 3 returns 2. Because page is passed by value, the
	 * caller must store the result. A null items list also takes the empty branch.
	 */
	final int appendItems(ArrayList list,
			ArrayList items,
			CommentListAdapter listAdapter,
			int page,
			ListView listView,
			RelativeLayout moreLayout) {
		
		if ((list != null) && (items != null) && list.size() > 0) {
			items.addAll(list);
			if (list.size() >= 15) {
				addFooter(listView, moreLayout);
			} else {
				removeFooter(listView, moreLayout);
			}
			// The fetched list is emptied after its entries are copied; items keeps the element
			// references.
			list.clear();
		} else {
			--page;
			
			removeFooter(listView, moreLayout);
			
			Toast.makeText(this, R.string.no_more_items, Toast.LENGTH_SHORT).show();
		}
		
		return page;
	}

	/**
	 * tabId is a string resource id; setText(int) resolves it to the tab label.
	 */
	private View createTabView(int tabId) {
		LinearLayout view = (LinearLayout) this.inflater.inflate(R.layout.tabwidget_layout, null);
		TextView tx = (TextView) view.findViewById(R.id.tabwidget_tx);
		tx.setText(tabId);
		return view;
	}

	/**
	 * Builds a new CommentListAdapter and wraps it in the MergeAdapter in this order: gallery
	 * header, item rows, then the container view from listViewContainer. The new adapter is
	 * reachable only through the MergeAdapter, and the listAdapter argument passed by the caller
	 * is not reassigned by this call. headlineGallery must already exist.
	 */
	private void setupRecommendList(CommentListAdapter listAdapter,
			ArrayList items,
			MergeAdapter adapter,
			ListView listView,
			MyListViewWithLoadInfo listViewContainer) {
		
		// Keys and view ids pair by position, eight of each; the "button" key binds the per-row
		// action button. imageDownloader comes from the base class.
		listAdapter = new CommentListAdapter(this, items, R.layout.recommend_list_item, new String[] {
			SoftwareListFetcher.subtitle, SoftwareListFetcher.version, SoftwareListFetcher.score,
			SoftwareListFetcher.tag, SoftwareListFetcher.lastUpdate, SoftwareListFetcher.author,
			SoftwareListFetcher.fileSize, "button"
		}, new int[] {

			R.id.recommend_list_item_img, R.id.recommend_list_item_title,
			R.id.recommend_list_item_ratingbar, R.id.recommend_list_item_score_num,
			R.id.recommend_list_item_comment_num, R.id.recommend_list_item_size,
			R.id.one_word_recommend, R.id.recommend_list_item_button
		}, imageDownloader);
		listAdapter.setValueBinder(new TabViewValueBinder(this));
		
		// Kept hidden until refreshHeadlines finds headlines to show.
		this.headlineGallery.setVisibility(View.INVISIBLE);
		adapter.addView(this.headlineGallery);
		adapter.addAdapter(listAdapter);
		adapter.addView(listViewContainer.getContainer());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new RecommendItemClickListener(this));
	}

	/**
	 * Replaces, not appends, the list contents with a first page and replaces the gallery
	 * headlines. When recommendList has items, headlines must be non-null, because its items are
	 * read without a check. Both source lists are cleared after copying. A null or empty
	 * recommendList shows the failed view, hides the more button and hides the gallery.
	 */
	final void updateRecommendData(ObjectList recommendList, ObjectList headlines,
			MyListViewWithLoadInfo list,
			ArrayList items,
			ArrayList galleryHeadlines,
			MergeAdapter adapter,
			ListView listView,
			RelativeLayout moreLayout,
			Button moreBtn) {
		
		if (recommendList != null && recommendList.getItems().size() != 0) {
			items.clear();
			items.addAll(recommendList.getItems());
			galleryHeadlines.clear();
			galleryHeadlines.addAll(headlines.getItems());
			// Picks game or app headlines by the currently selected tab, not by which list was
			// passed in.
			refreshHeadlines();

			if (adapter != null) adapter.notifyDataSetChanged();

			// 15 matches the page size requested in loadTabData; a full page suggests more may
			// follow.
			if (recommendList.getItems().size() >= 15) {
				addFooter(listView, moreLayout);
			} else {
				removeFooter(listView, moreLayout);
			}
			recommendList.getItems().clear();
			headlines.getItems().clear();
		} else {
			list.showFailed();
			moreBtn.setVisibility(View.GONE);
			this.headlineGallery.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Called once data is in: shows the gallery and more button, hides the load status and
	 * restarts auto-scroll.
	 */
	void showGallery(HeadlineGallery head, Button more, MyListViewWithLoadInfo list) {
		head.setVisibility(View.VISIBLE);
		more.setVisibility(View.VISIBLE);
		list.hideStatus();
		head.setAutoScroll(true);
	}

	/**
	 * Always requests page 1 and passes the loader string arguments plus currentTab, so results
	 * can be told apart by tab. Auto-scroll is stopped for every value; a tab index other than 0,
	 * 1 or 2 starts no load.
	 */
	final void loadTabData(int currentTab) {
		this.headlineGallery.setAutoScroll(false);
		
		switch (currentTab) {
			case 1:
				this.headlineGallery.setVisibility(View.INVISIBLE);
				this.appRecommendList.showLoading();
				// Old headlines are dropped before the new request, so a later refreshHeadlines
				// cannot show the previous batch.
				if (this.appHeadlines != null && this.appHeadlines.size() > 0)
					this.appHeadlines.clear();
				this.dataLoader.startRecommendAndTitleLoad(this.loadHandler, currentTab, "app", "1", "15", "10");
				break;
			case 0:
				this.headlineGallery.setVisibility(View.INVISIBLE);
				this.gameRecommendList.showLoading();
				if (this.gameHeadlines != null && this.gameHeadlines.size() > 0)
					this.gameHeadlines.clear();
				this.dataLoader.startRecommendAndTitleLoad(this.loadHandler, currentTab, "game", "1", "15", "10");
				break;
			case 2:

				this.specialList.showLoading();
				this.dataLoader.startIndexSpecialLoad(this.loadHandler, currentTab, "1", "15");
				break;
		}
	}

	/**
	 * Must run after setContentView, because it looks up the list containers. It ends by inflating
	 * headlineGallery, which initData and setupRecommendList need. It also builds one "more"
	 * footer per list and wires the refresh buttons inside each failed view.
	 */
	private void initImageDownloader() {
		this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.appRecommendList = (MyListViewWithLoadInfo) findViewById(R.id.app_recommend_list);
		this.gameRecommendList = (MyListViewWithLoadInfo) findViewById(R.id.game_recommend_list);
		this.specialList = (ListViewWithLoadInfo) findViewById(R.id.special_list);
		
		this.appListView = this.appRecommendList.getListView();
		this.gameListView = this.gameRecommendList.getListView();
		this.specialListView = this.specialList.getListView();
		this.appLoadInfoView = this.appRecommendList.getFailedView();
		this.gameLoadInfoView = this.gameRecommendList.getFailedView();
		this.specialLoadInfoView = this.specialList.getFailedView();
		
		// Each list gets its own footer inflated from the same layout, hidden at first;
		// addFooters's false argument makes it non-selectable. The footers are added before any
		// adapter is set, which ListView requires on older platform versions.
		this.appMoreLayout = ((RelativeLayout) this.inflater.inflate(R.layout.more_layout, null));
		this.appMoreButton = ((Button) this.appMoreLayout.findViewById(R.id.list_more_btn));
		this.appMoreProgress = ((ProgressBar) this.appMoreLayout.findViewById(R.id.list_more_pb));
		this.appMoreProgress.setVisibility(View.GONE);
		this.appMoreLayout.setVisibility(View.GONE);
		// Every more button gets a fresh RecommendMoreClickListener built on this activity.
		this.appMoreButton.setOnClickListener(createMoreClickListener());
		this.appListView.addFooterView(this.appMoreLayout, null, false);
		
		this.gameMoreLayout = ((RelativeLayout) this.inflater.inflate(R.layout.more_layout, null));
		this.gameMoreButton = ((Button) this.gameMoreLayout.findViewById(R.id.list_more_btn));
		this.gameMoreProgress = ((ProgressBar) this.gameMoreLayout.findViewById(R.id.list_more_pb));
		this.gameMoreProgress.setVisibility(View.GONE);
		this.gameMoreLayout.setVisibility(View.GONE);
		this.gameMoreButton.setOnClickListener(createMoreClickListener());
		this.gameListView.addFooterView(this.gameMoreLayout, null, false);
		
		this.specialMoreLayout = ((RelativeLayout) this.inflater.inflate(R.layout.more_layout, null));
		this.specialMoreButton = ((Button) this.specialMoreLayout.findViewById(R.id.list_more_btn));
		this.specialMoreProgress = ((ProgressBar) this.specialMoreLayout.findViewById(R.id.list_more_pb));
		this.specialMoreProgress.setVisibility(View.GONE);
		this.specialMoreLayout.setVisibility(View.GONE);
		this.specialMoreButton.setOnClickListener(createMoreClickListener());
		this.specialListView.addFooterView(this.specialMoreLayout, null, false);
		
		this.appRefreshButton = ((Button) this.appLoadInfoView.findViewById(R.id.refresh_btn));
		this.gameRefreshButton = ((Button) this.gameLoadInfoView.findViewById(R.id.refresh_btn));
		this.specialRefreshButton = ((Button) this.specialLoadInfoView.findViewById(R.id.refresh_btn));
		getSourceTag();
		
		this.headlineGallery = ((HeadlineGallery) this.inflater.inflate(R.layout.recommend_img_layout, null));
	}

	/**
	 * One listener instance serves all three refresh buttons; the appRefreshButton fields must
	 * already be found.
	 */
	private void getSourceTag() {
		View.OnClickListener freshListener = new RecommendRefreshClickListener(this);
		this.appRefreshButton.setOnClickListener(freshListener);
		this.gameRefreshButton.setOnClickListener(freshListener);
		this.specialRefreshButton.setOnClickListener(freshListener);
	}

	private View.OnClickListener createMoreClickListener() {
		View.OnClickListener listener = new RecommendMoreClickListener(this);
		return listener;
	}
	
	/**
	 * The order of addTab fixes the indices: game 0, app 1, special 2. loadTabData, setupViews and
	 * refreshHeadlines all switch on these numbers, so reordering tabs means updating them. Tab
	 * views come from createTabView, which updateTabStyles relies on for the tabwidget_tx text
	 * view.
	 */
	private void initTabs() {
		this.tabHost = getTabHost();
		this.tabHost.setup();
		this.tabWidget = this.tabHost.getTabWidget();
		TabHost.TabSpec spec = this.tabHost.newTabSpec("game_recommend");
		spec.setIndicator(createTabView(R.string.game_recommend_tab));
		spec.setContent(R.id.game_recommend_list);
		this.tabHost.addTab(spec);
		TabHost.TabSpec localTabSpec2 = this.tabHost.newTabSpec("app_recommend");
		localTabSpec2.setIndicator(createTabView(R.string.app_recommend_tab));
		localTabSpec2.setContent(R.id.app_recommend_list);
		this.tabHost.addTab(localTabSpec2);
		TabHost.TabSpec localTabSpec3 = this.tabHost.newTabSpec("special_subject");
		localTabSpec3.setIndicator(createTabView(R.string.special_subject_tab));
		localTabSpec3.setContent(R.id.special_list);
		this.tabHost.addTab(localTabSpec3);
		this.tabHost.setOnTabChangedListener(createTabChangeListener());
		this.tabHost.setCurrentTab(0);
		updateTabStyles();
	}

	/**
	 * Restyles every indicator: the selected tab gets the foreground drawable and selected text
	 * style, and the others get no background and the normal style.
	 */
	final void updateTabStyles() {
		int tabCount = this.tabWidget.getChildCount();
		int currentTab = this.tabHost.getCurrentTab();
		for (int i = 0; i < tabCount; ++i) {
			View localView = this.tabWidget.getChildAt(i);
			TextView txText = (TextView) localView.findViewById(R.id.tabwidget_tx);
			if (i == currentTab) {
				txText.setBackgroundResource(R.drawable.recommend_tab_fg);
				txText.setTextAppearance(this, R.style.style_top_tabtitle_selected);
			} else {
				txText.setBackgroundDrawable(null);
				txText.setTextAppearance(this, R.style.style_top_tabtitle_normal);
			}
		}
	}

	private TabHost.OnTabChangeListener createTabChangeListener() {
		TabHost.OnTabChangeListener listener = new RecommendTabChangeListener(this);
		return listener;
	}

	final void initAppList() {
		this.appAdapter = new MergeAdapter();
		this.appItems = new ArrayList();
		setupRecommendList(this.appListAdapter, this.appItems, this.appAdapter, this.appListView, this.appRecommendList);
	}

	final void initGameList() {
		this.gameAdapter = new MergeAdapter();
		this.gameItems = new ArrayList();
		setupRecommendList(this.gameListAdapter, this.gameItems, this.gameAdapter, this.gameListView, this.gameRecommendList);
	}

	/**
	 * Tab 0 shows game headlines; any other tab, including special, shows app headlines. The
	 * gallery stays visible only while currentItems holds entries.
	 */
	final void refreshHeadlines() {
		this.currentItems.clear();
		if (this.tabHost.getCurrentTab() == 0) {
			this.currentItems.addAll(this.gameHeadlines);
		} else {
			this.currentItems.addAll(this.appHeadlines);
		}
		this.galleryAdapter.notifyDataSetChanged();
		if (this.currentItems == null || (this.currentItems.size() <= 0)) {
			this.headlineGallery.setVisibility(View.INVISIBLE);
		} else {
			this.headlineGallery.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses recommendImageCache, so initBitmaps must have run first. Three keys map by position to
	 * image, description and publish-time views.
	 */
	final void initSpecialList() {
		this.specialItems = new ArrayList();
		this.specialAdapter = new CommentListAdapter(this, specialItems,
				R.layout.special_list_item, new String[] {
						SoftwareListFetcher.listSummary, "d", "date"
				}, new int[] {
						R.id.special_list_item_img, R.id.special_list_item_desc,
						R.id.publish_time_text
		}, this.recommendImageCache);
		this.specialAdapter.setValueBinder(new TabViewValueBinder(this));
		this.specialListView.setAdapter(this.specialAdapter);
		this.specialListView.setOnItemClickListener(new RecommendSpecialItemClickListener(this));
	}

	/**
	 * Creates the loader and the headline lists the gallery is bound to, then builds the game list
	 * and starts loading tab 0. headlineGallery must already exist.
	 */
	private void initData() {
		this.dataLoader = new IndexDataLoader(this);
		this.currentItems = new ArrayList();
		this.appHeadlines = new ArrayList();
		this.gameHeadlines = new ArrayList();
		this.galleryAdapter = new GalleryAdapter(this, this.currentItems);
		this.headlineGallery.setAdapter(this.galleryAdapter);
		this.headlineGallery.setOnItemClickListener(this.itemClickListener);
		// Only the game list is built here; appAdapter and appItems stay null until initAppList
		// runs, and setupViews on tab 1 dereferences them.
		initGameList();
		loadTabData(0);
	}

	/**
	 * The recommend loader targets the size of its default bitmap, with rounded corners whose
	 * radius is 8 when getScreenType returns 2 and 10 otherwise.
	 */
	private void initBitmaps() {
		Bitmap bmp = BitmapUtils.decodeResource(getResources(), R.drawable.recommend_default_img);
		this.recommendImageCache = new BaseImageLoader(this, bmp);
		this.recommendImageCache.setTargetWidth(bmp.getWidth());
		this.recommendImageCache.setTargetHeight(bmp.getHeight());
		this.recommendImageCache.setResizeEnabled(true);
		this.recommendImageCache.setRoundCorners(true);
		if (NetUtils.getScreenType(this) == 2) {
			this.recommendImageCache.setCornerRadius(8);
		} else {
			this.recommendImageCache.setCornerRadius(10);
		}
		
		bmp = BitmapUtils.decodeResource(getResources(), R.drawable.title_img_default);
		this.titleImageCache = new BaseImageLoader(this, bmp);
		int screenWidth = NetUtils.getScreenWidth(this);
		// Keeps a 170:480 height-to-width ratio at full screen width; multiplying before dividing
		// keeps integer precision, for example 720 px wide gives 170 * 720 / 480 = 255.
		int bmpHeight = 170 * screenWidth / 480;
		this.titleImageCache.setTargetWidth(screenWidth);
		this.titleImageCache.setTargetHeight(bmpHeight);
		this.titleImageCache.setResizeEnabled(true);
		this.titleImageCache.setResizeOnDisplay(true);
		this.titleImageCache.setRoundCorners(false);
	}

	@Override
	public void setupViews() {
		menuPopup.dismiss();
		int i = this.tabHost.getCurrentTab();
		switch (i) {
			case 1:
				this.appPage = 1;
				this.appMoreButton.setVisibility(View.GONE);
				this.appItems.clear();
				this.appAdapter.notifyDataSetChanged();
				break;
			case 0:
				this.gamePage = 1;
				this.gameMoreButton.setVisibility(View.GONE);
				this.gameItems.clear();
				this.gameAdapter.notifyDataSetChanged();
				break;
			case 2:
				this.specialPage = 1;
				this.specialItems.clear();
				this.specialAdapter.notifyDataSetChanged();
				break;
		}
		
		loadTabData(i);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (this.headlineGallery != null) this.headlineGallery.setAutoScroll(true);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommend_activity);
		initImageDownloader();
		initMenu();
		initTabs();
		initBitmaps();
		initData();
		// Registered here and unregistered in onDestroy, so the two calls pair over the activity's
		// lifetime.
		this.softwareChangeReceiver = new RecommendReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.netease.action.softwarechange");
		intentFilter.addAction("com.netease.action.softstartdown");
		intentFilter.addAction("com.netease.action.packageadded");
		intentFilter.addAction("com.netease.action.packageremoved");
		intentFilter.addAction("com.netease.action.softdownloading");
		registerReceiver(this.softwareChangeReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Releases list contents and image caches and stops the gallery; the null checks cover a
		// partly completed onCreate.
		super.onDestroy();
		unregisterReceiver(this.softwareChangeReceiver);
		ApperLog.logInfo("----RecommendActivity---onDestroy()------");
		if (this.appItems != null) this.appItems.clear();
		if (this.currentItems != null) this.currentItems.clear();
		if (this.appHeadlines != null) this.appHeadlines.clear();
		if (this.gameHeadlines != null) this.gameHeadlines.clear();
		if (this.titleImageCache != null) this.titleImageCache.clearCache();
		if (this.imageDownloader != null) this.imageDownloader.clearCache();
		if (this.recommendImageCache != null) this.recommendImageCache.clearCache();
		if (this.specialItems != null) this.specialItems.clear();
		if (this.headlineGallery != null) this.headlineGallery.setAutoScroll(false);
		if (this.galleryAdapter != null) this.galleryAdapter.clearViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.headlineGallery != null) this.headlineGallery.setAutoScroll(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.headlineGallery != null) this.headlineGallery.setAutoScroll(true);
	}
}
