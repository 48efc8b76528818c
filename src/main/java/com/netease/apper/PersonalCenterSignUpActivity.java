/*
 * Loads a registration page into a WebView with JavaScript on, caching off and form and password
 * saving off. A loading bar stays visible while SignUpPageLoadThread runs. A SignUpWebViewClient
 * built with this activity is attached before that thread starts. getQueryParam is a public helper
 * that reads one value out of a URL's query string.
 */
package com.netease.apper;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.apper.base.BaseActivity;
import com.netease.util.NetUtils;

public class PersonalCenterSignUpActivity extends BaseActivity {

	WebView webView;
	LinearLayout loadingBar;

	private void initViews() {
		View menuButton = findViewById(R.id.top_search_button);
		menuButton.setVisibility(View.GONE);
		TextView title = (TextView) findViewById(R.id.top_main_text);
		title.setText(getString(R.string.sign_up_title));
		ImageView back = (ImageView) findViewById(R.id.top_id_image);
		back.setImageResource(R.drawable.back_button_selector);
		back.setOnClickListener(backButtonClickListener());

		webView = (WebView) findViewById(R.id.registerWebview);
		// for java script
		webView.getSettings().setJavaScriptEnabled(true);
		
		//for cache
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSaveFormData(false);
   	 	webView.getSettings().setSavePassword(false);
		// Passing true also removes the cache files on disk, not just the in-memory cache.
		webView.clearCache(true);
		
		loadingBar = (LinearLayout) findViewById(R.id.weibologin_loadingbar);
		loadingBar.setVisibility(View.VISIBLE);
		// Handle proxy 
		String proxyAdress = NetUtils.getProxyHost(this);
		// When a proxy host exists, empty credentials are registered for that host under the realm
		// "80".
		if (proxyAdress != null) {
			webView.setHttpAuthUsernamePassword(proxyAdress, "80", "", "");
		}
		// The client is set before the load thread starts, so the page load goes through it.
		setWebClient();
		new SignUpPageLoadThread(this).start();
	}

	private void setWebClient() {
		webView.setWebViewClient(new SignUpWebViewClient(this));
	}

	public String getQueryParam(String url, String key) {
		if (key == null) {
			return "";
		}
		if("".equalsIgnoreCase(key)){
			return "";
		}
		int startIndex = url.indexOf("?");
		if (startIndex + 1 <= url.length()) {
			url = url.substring(startIndex + 1, url.length());
			String[] paras = url.split("&");
			if (paras != null) {
				for (int i = 0; i < paras.length; i++) {
					if (paras[i].contains(key)) {
						String[] items = paras[i].split("=");
						if (items.length > 1) {
							return items[1];
						}
					}
				}
			}
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_center_sign_up_activity);
		app.addActivity(this);
		initViews();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
	}
}
