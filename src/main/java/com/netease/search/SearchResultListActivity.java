/*
 * Result screen that takes the search text from a "q" query parameter on the launching URI or from
 * the "searchtext" extra, then asks SearchLoader for the first page of matches, with
 * SearchResultHandler receiving the reply. A footer with a more button and a failure layout with a
 * retry button sit around the list, and listeners in the package reach this activity's
 * package-private fields. A receiver for five package and download actions is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.netease.search;

import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.account.CommentListAdapter;
import com.netease.apper.api.SearchFetcher;
import com.netease.apper.R;
import com.netease.apper.base.BaseActivity;
import com.netease.apper.base.BaseActivityViewBinder;
import com.netease.appdetail.SearchLoader;
import com.netease.util.ApperLog;
import com.netease.util.EventStats;
import com.netease.util.NetUtils;

import java.util.ArrayList;

public class SearchResultListActivity extends BaseActivity {
	
	private LinearLayout searchEditLayout;
	EditText searchEdit;
	private Button cancelButton;
	private ImageButton searchButton;
	String searchText;
	TextView resultsDesc;
	private ListView resultList = null;
	CommentListAdapter adapter;
	ArrayList results = null;

	/**
	 * The page requested by loadResults; it is kept as a string because requestSearch takes it in
	 * that form.
	 */
	String pageString = "1";
	int currentPage = 1;

	final Handler handler = new SearchResultHandler(this);
	SearchLoader searchLoader;

	LinearLayout loadingLayout;
	RelativeLayout moreLayout;
	Button moreButton;
	ProgressBar moreProgress;
	private AdapterRefreshReceiver resultReceiver;
	LinearLayout failedLayout;
	private Button refreshButton;
	InputMethodManager inputMethod;

	private void initViews() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		loadingLayout = (LinearLayout) findViewById(R.id.search_loading_layout);
		searchEditLayout = (LinearLayout) findViewById(R.id.search_result_edittext_layout);
		searchEdit = (EditText) searchEditLayout.findViewById(R.id.edtx_search);
		searchEdit.setText(searchText);
		cancelButton = (Button)  searchEditLayout.findViewById(R.id.btn_cancel_search);
		searchButton = (ImageButton)  searchEditLayout.findViewById(R.id.btn_search);
		resultsDesc = (TextView) findViewById(R.id.search_results_desc);
		resultList = (ListView) findViewById(R.id.listview_result);

		// Inflated without a parent, starts hidden and is added as a list footer before
		// bindAdapter sets the adapter, an order that older platform versions require for footers.
		moreLayout = (RelativeLayout) inflater.inflate(R.layout.more_layout, null);
		moreButton = (Button) moreLayout.findViewById(R.id.list_more_btn);
		moreProgress = (ProgressBar) moreLayout.findViewById(R.id.list_more_pb);
		moreProgress.setVisibility(View.GONE);
		resultList.addFooterView(moreLayout, null, false);
		moreLayout.setVisibility(View.GONE);

		failedLayout = (LinearLayout) findViewById(R.id.search_result_load_failed_layout);
		failedLayout.setVisibility(View.GONE);
		refreshButton = (Button) findViewById(R.id.refresh_btn);
		bindRefreshButton();
		
		inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it shown or
		// hidden.
		if (inputMethod != null) {
			inputMethod.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		cancelButton.setOnClickListener(new ClearTextClickListener(this));
		searchButton.setOnClickListener(new ResultListSearchClickListener(this));
	}
	
	private void bindRefreshButton(){
		refreshButton.setOnClickListener(new RetryClickListener(this));
	}

	/**
	 * Keys and view ids pair up by position, the first key filling the first id and so on, so both
	 * arrays must keep the same order and their length of seven.
	 */
	private void bindAdapter() {
		int listItem_image = R.id.detail_list_item_img;
		int listItem_text = R.id.detail_list_item_title;
		int listItem_rating = R.id.detail_list_item_ratingbar;
		int listItem_ratingNum = R.id.detail_list_item_score_num;
		int listItem_comment = R.id.detail_list_item_comment_num;
		String s1 = SearchFetcher.keywordSubtitle;
		String s2 = SearchFetcher.keywordTitle;
		String s3 = SearchFetcher.rating;
		String s4 = SearchFetcher.keywordFileType;
		String s5 = SearchFetcher.keywordPackage;
		String s6 = SearchFetcher.keywordVersion;
		int listItem_size = R.id.detail_list_item_size;
		String s7 = "button";
		int listItem_button = R.id.detail_list_item_button;
		
		adapter = new CommentListAdapter(this, results,
				R.layout.detail_list_item, new String[] { s1, s2, s3, s4, s5,
						s6, s7 }, new int[] { listItem_image, listItem_text,
						listItem_rating, listItem_ratingNum, listItem_comment,
						listItem_size, listItem_button },
				imageDownloader);
		adapter.setViewBinder(new BaseActivityViewBinder(this));
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		moreButton.setOnClickListener(new LoadMoreClickListener(this));
	}

	private void loadResults() {
		// A fresh empty list goes to a new adapter on each call, so results from an earlier load
		// are not shown.
		results = new ArrayList();
		bindAdapter();
		// Without a network the failure layout with its retry button is shown and no request is
		// made.
		if (!NetUtils.isNetworkAvailable(this)) {
			failedLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			String keyword = searchText;
			String p = pageString;
			String type = "score";
			String g = "2";
			// Passes the handler, 0, the keyword, the page from pageString, the "score" type and g
			// to SearchLoader, which replies through the handler.
			searchLoader.requestSearch(handler, 0, keyword, p, type, g);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(1);
		setContentView(R.layout.search_result_list);
		searchLoader = new SearchLoader(this);
		// A launching URI takes precedence; the extras bundle is consulted only when there is
		// none.
		Uri uri = getIntent().getData();
		if (uri != null) {
			searchText = uri.getQueryParameter("q");
			ApperLog.logInfo((new StringBuilder("searchStr is ")).append(
					searchText).toString());
			ApperLog.logInfo((new StringBuilder("uri is ")).append(
					uri.toString()).toString());
		} else {
			Bundle bundle1 = getIntent().getExtras();
			if (bundle1 != null) {
				searchText = bundle1.getString("searchtext");
			}
		}
		// A missing text becomes "" so initViews and the request never receive null.
		if (searchText == null) {
			searchText = "";
		}
		// initViews must come first, since loadResults uses the list, the footer button and the
		// status layouts it looks up.
		initViews();
		loadResults();
		resultReceiver = new AdapterRefreshReceiver(this);
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.netease.action.softwarechange");
		intent.addAction("com.netease.action.softstartdown");
		intent.addAction("com.netease.action.packageadded");
		intent.addAction("com.netease.action.packageremoved");
		intent.addAction("com.netease.action.softdownloading");
		registerReceiver(resultReceiver, intent);
		
		EventStats.reportEvent(this, "search", "search");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(resultReceiver);
		if (results != null) {
			results.clear();
		}
		if (imageDownloader != null) {
			imageDownloader.clearCache();			
		}
		ApperLog
				.logInfo("----SearchResultListActivity---onDestroy()------");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on every return to the screen; the adapter is already set because
		// onCreate ran loadResults.
		adapter.notifyDataSetChanged();
	}


}
