// Stand-in for the ad SDK's web view (com.netease.ad.web.AdWebView): the ad service cannot be had here.
package com.netease.ad.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A WebView that keeps links inside itself and tells the listener when its history changes. */
public class AdWebView extends WebView {

	public AdWebView(Activity activity, final NavStateListener listener) {
		super(activity);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new WebViewClient() {
			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				listener.refreshNavState();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.refreshNavState();
			}
		});
	}
}
