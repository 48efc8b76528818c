/*
 * Shows the apps of one category in two tabs, hottest and latest. Each tab is a ListView fed by a
 * cursor over its own content-provider table, filtered by category id. onCreate empties both
 * tables, builds the views, tabs and adapters, and asks AppLoader for the first 15 hottest rows,
 * passing the activity's handler. handleList and handleMoreList later requery the table, refresh
 * the adapter and decide whether the "more" footer shows. The per-tab page counters, footer
 * layouts and cursors are shared by these methods, and a broadcast receiver lives from onCreate to
 * onDestroy.
 */
package com.netease.apper;

import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.account.ImageCursorAdapter;
import com.netease.apper.base.BaseTabActivity;
import com.netease.apper.base.TabCursorViewBinder;
import com.netease.appdetail.AppLoader;
import com.netease.db.CategoryContract;
import com.netease.apper.api.SoftwareApi;
import com.netease.image.cache.BitmapImageLoader;
import com.netease.util.ApperLog;
import com.netease.view.ListViewWithLoadInfo;

public class CategoryDetailActivity extends BaseTabActivity {

	/**
	 * Columns read for both lists; queryCategory and both adapter setups use this same set, so a
	 * column added here reaches every cursor.
	 */
	private static final String[] projection = { BaseColumns._ID,
        CategoryContract.autoIdColumn, CategoryContract.softIdColumn,
        CategoryContract.nameColumn, CategoryContract.progressColumn, CategoryContract.iconUrlColumn,
        CategoryContract.packNameColumn, CategoryContract.textContentColumn, "button"};
    
	TabHost tabHost;
	RelativeLayout hottestMoreLayout;
	RelativeLayout latestMoreLayout;
	Button hottestMoreButton;
	Button latestMoreButton;
	ProgressBar hottestMoreProgress;
	ProgressBar latestMoreProgress;
	
	ListViewWithLoadInfo hottestList;
	ListViewWithLoadInfo latestList;
	private ListView hottestListView;
	private ListView latestListView;
	private TabWidget tabWidget;
	private ImageView backButton;
	private LayoutInflater inflater;
	private TextView titleView;
	private CategoryDetailRefreshReceiver packageReceiver;
	private String title = "";

	ImageCursorAdapter hottestAdapter;
	ImageCursorAdapter latestAdapter;
	
	private BitmapImageLoader imageLoader;
	
	private Button hottestRefreshButton;
	private Button latestRefreshButton;
	
	private ImageButton searchButton;
	
	String categoryId = "";
	
	/**
	 * One-based page counters for the two tabs. handleMoreList sizes its row checks from them and
	 * steps one back when a load brings nothing new. initImageDownloader resets the current tab's
	 * counter to 1.
	 */
	int hottestPage = 1;
	int latestPage = 1;
	String sortOrder = "hottest";
	private Cursor hottestCursor;
	private Cursor latestCursor;
	AppLoader appLoader;
	
	/**
	 * Created together with the activity; every requestValues call in this class hands it to
	 * AppLoader.
	 */
	Handler handler = new CategoryDetailDataHandler(this);
	
	/**
	 * Sends a change notification on uri first, so observers registered for it hear of the reload.
	 * It then returns a managedQuery cursor over this category's rows in _ID order, whose
	 * lifecycle the activity looks after.
	 */
	private Cursor queryCategory(Uri uri) {
		getContentResolver().notifyChange(uri, null);
		Cursor queryCursor = managedQuery(uri, projection, "category=?", 
				new String[]{categoryId}, BaseColumns._ID + " ASC");
		return queryCursor;
	}
	
	private View createTabIndicator(int resId) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.tabwidget_layout,null);
        TextView textView = (TextView) layout.findViewById(R.id.tabwidget_tx);
        textView.setText(resId);
        return layout;
    }
	
	/**
	 * Handles a further page for the tab given by tabId, where 2 means hottest and 3 latest; any
	 * other id is checked as page 1. The requeried table must hold more than (page - 1) * 15 rows
	 * to count as grown. With hottestPage 3 and 30 rows, 30 > 30 fails, so hottestPage falls to 2,
	 * the footer hides and a no-more-items toast appears.
	 */
	void handleMoreList(boolean isSuccess, RelativeLayout moreLayout, ImageCursorAdapter listCourseAdapter, Cursor moreCursor, Uri queryUri, int tabId) {
		ApperLog.logInfo("handleMoreList:" + queryUri);
		Cursor newCursor = queryCategory(queryUri);
		startManagingCursor(newCursor);
		int page = tabId == 2 ? hottestPage : (tabId == 3 ? latestPage : 1);
		if (!(isSuccess && newCursor != null && newCursor.getCount() > (page - 1) * 15)) {
			// nothing more was loaded, so step the page counter of that tab back
			switch (tabId) {
				case 2:
					hottestPage --;
					break;
				case 3:
					latestPage --;
					break;
				default:
					break;
			}
			moreLayout.setVisibility(View.GONE);
			Toast.makeText(CategoryDetailActivity.this, R.string.no_more_items,
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (listCourseAdapter != null) {
			listCourseAdapter.notifyDataSetChanged();
		}
		
		// 15 is the page size sent to requestValues. Fewer than page * 15 rows means the server had
		// no further page, so the footer stays hidden. With exactly page * 15 rows it shows.
		if (newCursor.getCount() >= page * 15) {
			moreLayout.setVisibility(View.VISIBLE);
			ProgressBar pb = (ProgressBar) moreLayout.findViewById(R.id.list_more_pb);
			pb.setVisibility(View.GONE);
			Button btn = (Button) moreLayout.findViewById(R.id.list_more_btn);
			btn.setText(getResources().getString(R.string.more_button));
		} else {
			moreLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handles a first page; the newCursor argument is replaced at once by a fresh query of
	 * queryUri. With success and at least one row, it refreshes the adapter and shows the list;
	 * otherwise it shows the failed view with its retry button. The footer appears only when the
	 * first page is full: 15 rows shows it, 14 hides it.
	 */
	void handleList(boolean isSuccess, ListViewWithLoadInfo list, RelativeLayout moreLayout, ImageCursorAdapter listCourseAdapter, Cursor newCursor, Uri queryUri) {
		ApperLog.logInfo("handleList:" + queryUri);
		newCursor = queryCategory(queryUri);
		startManagingCursor(newCursor);
		
		if (isSuccess && newCursor != null && newCursor.getCount() > 0) {
			
			if (listCourseAdapter != null) {
				listCourseAdapter.notifyDataSetChanged();
			}
			
			list.showList();
			if (newCursor.getCount() >= 15) {
				moreLayout.setVisibility(View.VISIBLE);
				ProgressBar pb = (ProgressBar) moreLayout.findViewById(R.id.list_more_pb);
				pb.setVisibility(View.GONE);
				Button btn = (Button) moreLayout.findViewById(R.id.list_more_btn);
				btn.setText(getResources().getString(R.string.more_button));
			} else {
				moreLayout.setVisibility(View.GONE);
			}
		} else {
			list.showFailed();
		}
	}
	
	/**
	 * Binds the top bar, both load-info lists and their footers. It must run before setupTabs and
	 * the adapter setups, which use the inflater, list views and more buttons created here.
	 */
	private void initViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.category_page_topbar_layout);
		titleView = (TextView) titleLayout.findViewById(R.id.top_main_text);
        titleView.setText(title);
		backButton = (ImageView)titleLayout.findViewById(R.id.top_id_image);
		backButton.setImageResource(R.drawable.back_button_selector);
		backButton.setOnClickListener(backButtonClickListener());
		searchButton = (ImageButton) titleLayout.findViewById(R.id.top_search_button);
		searchButton.setOnClickListener(createSearchListener());
		
        hottestList = (ListViewWithLoadInfo) findViewById(R.id.hottest_list);
        latestList = (ListViewWithLoadInfo) findViewById(R.id.latest_list);
        
        hottestListView = hottestList.getListView();
        latestListView = latestList.getListView();
        hottestList.showLoading();
        
        // Each tab gets its own footer, with both the footer and its spinner hidden until
        // handleList or handleMoreList decides a further page exists.
        hottestMoreLayout = (RelativeLayout) inflater.inflate(R.layout.more_layout, null);
        hottestMoreButton = (Button)hottestMoreLayout.findViewById(R.id.list_more_btn);
        hottestMoreProgress = (ProgressBar)hottestMoreLayout.findViewById(R.id.list_more_pb);
        hottestMoreProgress.setVisibility(View.GONE);
        hottestMoreLayout.setVisibility(View.GONE);
        latestMoreLayout = (RelativeLayout) inflater.inflate(R.layout.more_layout, null);
        latestMoreButton = (Button)latestMoreLayout.findViewById(R.id.list_more_btn);
        latestMoreProgress = (ProgressBar)latestMoreLayout.findViewById(R.id.list_more_pb);
        latestMoreProgress.setVisibility(View.GONE);
        latestMoreLayout.setVisibility(View.GONE);
        
        hottestMoreButton.setOnClickListener(createMoreListener());
        latestMoreButton.setOnClickListener(createMoreListener());
        
        // Footers are added as non-selectable items before the adapters are set in onCreate, the
        // order that older ListView releases require.
        hottestListView.addFooterView(hottestMoreLayout, null, false);
        latestListView.addFooterView(latestMoreLayout, null, false);
        
        // Each retry button sits in its list's failed view, which handleList shows when a load
        // fails or returns no rows.
        hottestRefreshButton = (Button) hottestList.getFailedView().findViewById(R.id.refresh_btn);
        latestRefreshButton = (Button) latestList.getFailedView().findViewById(R.id.refresh_btn);
        setRefreshListeners();
	}
	
	private View.OnClickListener createSearchListener() {
		return new CategoryDetailSearchClickListener(CategoryDetailActivity.this);
	}

	private void setRefreshListeners() {
		// A single listener instance serves the retry buttons of both tabs.
		CategoryDetailRetryClickListener categoryDetailRetryClickListener = new CategoryDetailRetryClickListener(CategoryDetailActivity.this);
		hottestRefreshButton.setOnClickListener(categoryDetailRetryClickListener);
		latestRefreshButton.setOnClickListener(categoryDetailRetryClickListener);
	}

	private View.OnClickListener createMoreListener() {
		return new CategoryDetailShowMoreClickListener(CategoryDetailActivity.this);
	}
	
	/**
	 * Attaches categoryId to the host and the title to the widget as view tags. Each tab's content
	 * is the list view bound in initViews, and the indicators come from createTabIndicator.
	 */
	private void setupTabs() {
		tabHost = getTabHost();
		tabHost.setup();
		tabHost.setTag(categoryId);
		tabWidget = tabHost.getTabWidget();
		tabWidget.setTag(title);
		
		TabHost.TabSpec hottestSpec = tabHost.newTabSpec("hottest");
		hottestSpec.setIndicator(createTabIndicator(R.string.hottest_tab));
		hottestSpec.setContent(R.id.hottest_list);
		tabHost.addTab(hottestSpec);
		
		TabHost.TabSpec latestSpec = tabHost.newTabSpec("latest");
		latestSpec.setIndicator(createTabIndicator(R.string.latest_tab));
		latestSpec.setContent(R.id.latest_list);
		tabHost.addTab(latestSpec);
		
		tabHost.setOnTabChangedListener(createTabChangeListener());
		
		// After the first addTab, tab 0 is already current, so this call does not fire the change
		// listener; updateTabStyles is therefore called directly to style the initial tab.
		tabHost.setCurrentTab(0);
		
		updateTabStyles();
	}
	
	/**
	 * Restyles every tab indicator: the current one gets the highlighted background and selected
	 * text style, and the rest lose their background. Child index i is compared with the current
	 * tab index, so indicators must stay in the order the tabs were added.
	 */
	final void updateTabStyles() {
		  for (int i = 0; i < tabWidget.getChildCount(); i++) {
		    TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(R.id.tabwidget_tx);

		    if (i == tabHost.getCurrentTab()) {
		    	tv.setBackgroundResource(R.drawable.recommend_tab_fg_big);
		    	tv.setTextAppearance(this, R.style.style_top_tabtitle_selected);
		    } else {
		      tv.setBackgroundDrawable(null);
		      tv.setTextAppearance(this, R.style.style_top_tabtitle_normal);
		    }
		  }
		}
	
	/**
	 * Queries downloadListUri directly rather than through managedQuery, so onDestroy must close
	 * hottestCursor itself. The from-columns and to-view ids are paired by position, seven each,
	 * so both arrays must change together.
	 */
	private void setupHottestAdapter() {
		// initial hottestList
		
		hottestCursor = getContentResolver().query(CategoryContract.downloadListUri, projection, 
					"category=?", new String[]{categoryId}, BaseColumns._ID + " ASC");
			
			// create a adapter object using the cursor
		hottestAdapter = new ImageCursorAdapter(this, R.layout.detail_list_item,
					hottestCursor, new String[] { SoftwareApi.KEY_PACKAGE_NAME, SoftwareApi.KEY_PACKAGE_ICON, SoftwareApi.KEY_RATING,
						SoftwareApi.KEY_DESCRIPTION, SoftwareApi.KEY_SIZE, SoftwareApi.KEY_VERSION ,"button"}, 
						new int[] { R.id.detail_list_item_img, R.id.detail_list_item_title, R.id.detail_list_item_ratingbar,
						R.id.detail_list_item_score_num, R.id.detail_list_item_comment_num, R.id.detail_list_item_size, R.id.detail_list_item_button }, imageLoader);
		
			hottestAdapter.setViewBinder(new TabCursorViewBinder(this));
			hottestListView.setAdapter(hottestAdapter);
			hottestListView.setOnItemClickListener(createItemClickListener());
		// The tags "hottest" and "latest" are the only thing that tells the two more buttons
		// apart, since both use the same listener class.
		hottestMoreButton.setTag("hottest");
	}
	
	private void setupLatestAdapter() {
		// Same setup as the hottest adapter, but over timelineUri; this cursor is likewise closed
		// in onDestroy.
		latestCursor = getContentResolver().query(CategoryContract.timelineUri, projection, "category=?", new String[]{categoryId}, BaseColumns._ID + " ASC");
		
		latestAdapter = new ImageCursorAdapter(this, R.layout.detail_list_item,
				latestCursor, new String[] { SoftwareApi.KEY_PACKAGE_NAME, SoftwareApi.KEY_PACKAGE_ICON, SoftwareApi.KEY_RATING,
					SoftwareApi.KEY_DESCRIPTION, SoftwareApi.KEY_SIZE, SoftwareApi.KEY_VERSION , "button"}, 
					new int[] { R.id.detail_list_item_img, R.id.detail_list_item_title, R.id.detail_list_item_ratingbar,
					R.id.detail_list_item_score_num, R.id.detail_list_item_comment_num, R.id.detail_list_item_size, R.id.detail_list_item_button }, imageLoader);
		latestAdapter.setViewBinder(new TabCursorViewBinder(this));
		latestListView.setAdapter(latestAdapter);
		latestListView.setOnItemClickListener(createItemClickListener());
		latestMoreButton.setTag("latest");
	}
	
	private AdapterView.OnItemClickListener createItemClickListener() {
		return new CategoryDetailItemClickListener(CategoryDetailActivity.this);
	}
	
	private TabHost.OnTabChangeListener createTabChangeListener() {
		return new CategoryDetailTabChangeListener(CategoryDetailActivity.this);
	}
	
	/**
	 * Asks for page 1 with 15 rows of the hottest sort. The trailing 0 matches the value
	 * initImageDownloader passes for the hottest tab.
	 */
	private void loadHottestPage() {
			appLoader.requestValues(handler, "hottest", categoryId, "1", "15", 0);
	}

	/**
	 * Closes the menu popup, then reloads the current tab from its first page.
	 */
	@Override
	protected void setupViews() {
		menuPopup.dismiss();
		initImageDownloader();
	}
    
	/**
	 * Builds the popup menu with refresh, feedback and setting items, all sharing the inherited
	 * menuClickListener. onBackPressed closes this popup when it is showing.
	 */
	@Override
	protected void initMenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		View layout = inflater.inflate(R.layout.menu_finalpage, null);
		
		refreshItem = (LinearLayout) layout.findViewById(R.id.menu_refresh);
		feedbackItem = (LinearLayout) layout.findViewById(R.id.menu_feedback);
		settingItem = (LinearLayout) layout.findViewById(R.id.menu_setting);
		
		menuPopup = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		menuPopup.setAnimationStyle(R.style.menuPopupAnimation);
		
		refreshItem.setOnClickListener(menuClickListener);
		feedbackItem.setOnClickListener(menuClickListener);
		settingItem.setOnClickListener(menuClickListener);
	}
	
	/**
	 * Restarts the current tab: resets its page counter to 1, shows the loading view, deletes that
	 * tab's table and requests page 1 of 15. Deleting before the request keeps old rows from
	 * mixing with the reload. Tab 0 maps to hottest and downloadListUri, tab 1 to latest and
	 * timelineUri, and any other index does nothing.
	 */
	public void initImageDownloader() {
		int currentTab = tabHost.getCurrentTab();
		if (currentTab == 0) {
			hottestPage = 1;
			hottestList.showLoading();
			getContentResolver().delete(CategoryContract.downloadListUri, null, null);
			appLoader.requestValues(handler, "hottest", categoryId, "1", "15", 0);
		} else if (currentTab == 1) {
			latestPage = 1;
			latestList.showLoading();
			getContentResolver().delete(CategoryContract.timelineUri, null, null);
			appLoader.requestValues(handler, "latest", categoryId, "1", "15", 1);
		}
	}
	
	/**
	 * Drops the image loader's cached bitmaps; because onStop calls this, the cache is emptied
	 * each time the activity stops.
	 */
	public void getSourceTag() {
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
	}

	/**
	 * A back press while the menu popup is open only closes it; otherwise the activity finishes.
	 */
	@Override
	public void onBackPressed() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_detail_activity);
		
		app.addActivity(this);
		
		// Both tables are emptied before anything queries them, so rows left from an earlier
		// category cannot show up.
		getContentResolver().delete(CategoryContract.timelineUri, null, null);
		getContentResolver().delete(CategoryContract.downloadListUri, null, null);
	    
	    appLoader = new AppLoader(this);
	    imageLoader = new BitmapImageLoader(this, defaultBitmap);
	    // Screen type 2 gets icons scaled to 50 by 50.
	    if (app.getScreenType() == 2) {
    		imageLoader.setTargetWidth(50);
    		imageLoader.setTargetHeight(50);
    	}
	    Bundle bundle = getIntent().getExtras();
	    if (bundle != null) {
	    	// Missing extras fall back to empty strings, so categoryId is never null when used as
	    	// the selection argument.
	    	categoryId = bundle.getString(SoftwareApi.KEY_ID) == null ? "" : bundle.getString(SoftwareApi.KEY_ID);
	    	title = bundle.getString(SoftwareApi.KEY_NAME) == null ? "" : bundle.getString(SoftwareApi.KEY_NAME);
	    }
        
	    
	    // Order matters: views first, then the menu, tabs, the first hottest request, and finally
	    // the adapters, which need the list views and more buttons from initViews.
	    initViews();
	    
	    initMenu();
	    
	    setupTabs();
	    
	    loadHottestPage();
	    
	    setupHottestAdapter();
	    setupLatestAdapter();
	     
	    // Registered here for five app and download actions, and unregistered in onDestroy.
	    packageReceiver = new CategoryDetailRefreshReceiver(this);
	     
	    IntentFilter packageFilter = new IntentFilter();
	    packageFilter.addAction("com.netease.action.softwarechange");
	    packageFilter.addAction("com.netease.action.softstartdown");
	    packageFilter.addAction("com.netease.action.packageadded");
	    packageFilter.addAction("com.netease.action.packageremoved");
	    packageFilter.addAction("com.netease.action.softdownloading");
	    registerReceiver(packageReceiver, packageFilter);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		
		unregisterReceiver(packageReceiver);
		
		// Only the two cursors from the adapter setups are closed here; cursors from managedQuery
		// are handled by the activity.
		if (hottestCursor != null) {
			hottestCursor.close();
		}
		
		if (latestCursor != null) {
			latestCursor.close();
		}
		ApperLog.logInfo("----CategoryDetailActivity---onDestroy()------");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ApperLog.logInfo("----CategoryDetailActivity---onStop()------");
		getSourceTag();
	}

}
