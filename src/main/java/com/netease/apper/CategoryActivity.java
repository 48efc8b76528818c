/*
 * A two-tab screen listing application categories and game categories. Each tab is a
 * ListViewWithLoadInfo whose failure view has a refresh button. Requests go through AppLoader with
 * categoryHandler, tagged "app" with 0 or "game" with 1. onCreate sets up the image loader, the
 * loader, the list views, the menu and the tabs, then builds only the app list and sends its
 * request; the game list gets its adapter and request only when initGameList is called. setupViews
 * reloads just the tab in front.
 */
package com.netease.apper;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.account.CommentListAdapter;
import com.netease.apper.api.SoftwareApi;
import com.netease.image.cache.BitmapImageLoader;
import com.netease.apper.base.BaseTabActivity;
import com.netease.appdetail.AppLoader;
import com.netease.util.ApperLog;
import com.netease.view.ListViewWithLoadInfo;

import java.util.ArrayList;

public class CategoryActivity extends BaseTabActivity {
	private TabHost tabHost;
	private TabWidget tabWidget;
	
	private ListView appListView;// 应用tab
	private ListView gameListView;// 游戏tab
	ListViewWithLoadInfo appLoadView;
	ListViewWithLoadInfo gameLoadView;
	private Button appRefreshButton;
	private Button gameRefreshButton;
	LinearLayout appFailedView;
	LinearLayout gameFailedView;
	AppLoader appLoader;
	private BitmapImageLoader imageLoader;

	CommentListAdapter appAdapter;
	CommentListAdapter gameAdapter;
	ArrayList appList;

	ArrayList gameList;
	
	/**
	 * Receives the category results for both tabs; the lists, adapters and load views are
	 * package-visible so that it can fill and switch them.
	 */
	Handler categoryHandler = new CategoryListHandler(this);
	
	
	/**
	 * updateTabIndicators relies on each indicator inflated here having a tabwidget_tx text view.
	 */
	private View createTabIndicator(int textId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout tabIndicator = (LinearLayout) inflater.inflate(
				R.layout.tabwidget_layout, null);
		TextView text = (TextView) tabIndicator.findViewById(R.id.tabwidget_tx);
		text.setText(textId);
		return tabIndicator;
	}

	private void initListViews() {
		appLoadView = (ListViewWithLoadInfo) findViewById(R.id.app_category_list);
		appListView = appLoadView.getListView();
		appFailedView = appLoadView.getFailedView();
		appRefreshButton = (Button) appFailedView.findViewById(R.id.refresh_btn);

		gameLoadView = (ListViewWithLoadInfo) findViewById(R.id.game_category_list);
		gameListView = gameLoadView.getListView();
		gameFailedView = gameLoadView.getFailedView();
		gameRefreshButton = (Button) gameFailedView.findViewById(R.id.refresh_btn);
		
		setRefreshListeners();
		
		// Only the app tab shows loading, since onCreate requests only the app categories.
		appLoadView.showLoading();
	}
	
	private void setRefreshListeners(){
		appRefreshButton.setOnClickListener(new CategoryRefreshClickListener(this));
		
		gameRefreshButton.setOnClickListener(new CategoryGameClickListener(this));
	}

	private void initAppList() {
		appList = new ArrayList();
		// The key and id arrays pair by position: icon to img, name to title, and app_names to the
		// top-three text.
		appAdapter = new CommentListAdapter(this, appList, R.layout.category_list_item,
				new String[] { SoftwareApi.KEY_ICON, SoftwareApi.KEY_NAME, "app_names" }, new int[] {
						R.id.img, R.id.title, R.id.category_list_item_top3 }, imageLoader);
		appListView.setAdapter(appAdapter);
		appListView.setOnItemClickListener(createItemClickListener());
		appLoader.requestCategories(categoryHandler,"app",0);

	}

	final void initGameList() {
		gameList = new ArrayList();
		gameAdapter = new CommentListAdapter(this, gameList, R.layout.category_list_item,
				new String[] { SoftwareApi.KEY_ICON, SoftwareApi.KEY_NAME, "app_names" }, new int[] {
						R.id.img, R.id.title, R.id.category_list_item_top3 }, imageLoader);
		gameListView.setAdapter(gameAdapter);
		gameListView.setOnItemClickListener(createItemClickListener());
		appLoader.requestCategories(categoryHandler,"game",1);
	}

	private AdapterView.OnItemClickListener createItemClickListener() {
		return new CategoryItemClickListener(this);
	}

	private void initTabs() {
		tabHost = getTabHost();
		tabHost.setup();
		tabWidget = tabHost.getTabWidget();
		TabHost.TabSpec spec1 = tabHost.newTabSpec("app_category");
		spec1.setIndicator(createTabIndicator(R.string.app_category_tab));
		// The tab content ids are the same ListViewWithLoadInfo views found in initListViews.
		spec1.setContent(R.id.app_category_list);
		tabHost.addTab(spec1);

		TabHost.TabSpec spec2 = tabHost.newTabSpec("game_category");
		spec2.setIndicator(createTabIndicator(R.string.game_category_tab));
		spec2.setContent(R.id.game_category_list);
		tabHost.addTab(spec2);

		tabHost.setOnTabChangedListener(createTabChangeListener());
		tabHost.setCurrentTab(0);
		// Styles the indicators for the first tab explicitly, without relying on the change
		// listener firing.
		updateTabIndicators();

	}

	/**
	 * Gives the current tab's text the highlight background and the selected style; every other
	 * tab has its background cleared and gets the normal style.
	 */
	final void updateTabIndicators() {
		int count = tabWidget.getChildCount();
		int index = tabHost.getCurrentTab();
		for (int i = 0; i < count; i++) {
			TextView txt = (TextView) tabWidget.getChildAt(i).findViewById(R.id.tabwidget_tx);
			if (i == index) {
				txt.setBackgroundResource(R.drawable.recommend_tab_fg_big);
				txt.setTextAppearance(CategoryActivity.this, R.style.style_top_tabtitle_selected);
			} else {
				txt.setBackgroundDrawable(null);
				txt.setTextAppearance(CategoryActivity.this, R.style.style_top_tabtitle_normal);
			}
		}
	}

	private TabHost.OnTabChangeListener createTabChangeListener() {
		return new CategoryTabChangeListener(this);
	}

	@Override
	public void setupViews() {
		menuPopup.dismiss();

		if (tabHost.getCurrentTab() == 0) {
			appLoadView.showLoading();
			appLoader.requestCategories(categoryHandler,"app",0);
		} else if (tabHost.getCurrentTab() == 1) {
			gameLoadView.showLoading();
			appLoader.requestCategories(categoryHandler,"game",1);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.category_activity);
		imageLoader = new BitmapImageLoader(this, defaultBitmap);
		// Screen type 2 gets a 50 by 50 target size for category icons; other types keep the
		// loader's default.
		if(app.getScreenType() == 2)
		{
			imageLoader.setTargetWidth(50);
			imageLoader.setTargetHeight(50);
		}
		
		// imageLoader and appLoader must exist before initAppList, which passes the first to the
		// adapter and sends the first request through the second.
		appLoader = new AppLoader(this);
		initListViews();
		initMenu();
		initTabs();
		initAppList();

	}

	/**
	 * Empties the app list and the image loader's cache when the screen closes.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (appList != null) {
			appList.clear();
		}
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		ApperLog.logInfo("----CategoryActivity---onDestroy()------");
	}

}
