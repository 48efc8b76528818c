/*
 * Shows the page named by the "url" extra in a WebView with JavaScript and zoom on, after removing
 * all stored cookies. onCreate reads the extras, then runs initViews before initWebView, because
 * initWebView sets up and loads into the webView that initViews finds. If "from_ad" was true,
 * destroying the activity starts MainTabActivity.
 */
package com.netease.apper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.apper.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

	private WebView webView;

	private LinearLayout loadingLayout;

	private ImageView backImage;

	/**
	 * Stays "" when the intent has no extras; a bundle that lacks the key gives null, since
	 * Bundle.getString returns null for a missing key.
	 */
	private String url = "";

	private boolean fromAd = false;

	private TextView titleText;

	private void initWebView() {
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookie = CookieManager.getInstance();
		// Every cookie in the app's WebView store is removed before loading, so no earlier session
		// carries over into the page.
		cookie.removeAllCookie();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// Wide viewport with overview mode lays the page out at its declared width and zooms out
		// to fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewPageClient(this));
		webView.loadUrl(url);
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.top_id_image);
		backImage.setImageResource(R.drawable.back_button_selector);
		backImage.setOnClickListener(backButtonClickListener());
		loadingLayout = (LinearLayout) findViewById(R.id.weibologin_loadingbar);
		loadingLayout.setVisibility(View.VISIBLE);
		titleText = (TextView) findViewById(R.id.top_main_text);
		titleText.setText(R.string.cn_title_recommend_tab);
		findViewById(R.id.top_search_button).setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.weibo_webview);
	}

	final void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	final void hideLoading() {
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_activity);
		app.addActivity(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			fromAd = extras.getBoolean("from_ad");
		}
		initViews();
		initWebView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
		// getBoolean returns false for a missing "from_ad" key, so only an explicit true starts
		// MainTabActivity.
		if (fromAd) {
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
		}
	}

}
