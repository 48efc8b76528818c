/*
 * Drives the sign-up WebView. It hides the loading bar when a page finishes, closes the screen
 * once a finished URL carries a non-empty username parameter, cancels pages with certificate
 * errors, and keeps every link inside the same view.
 */
package com.netease.apper;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SignUpWebViewClient extends WebViewClient {
	
	final PersonalCenterSignUpActivity activity;
	
	SignUpWebViewClient(PersonalCenterSignUpActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		try {
			activity.loadingBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
			// Both checks must hold: the URL contains "username=" and getQueryParam returns a
			// non-empty value. Caching is then switched off before the activity closes.
			if (url != null && url.contains("username=") && !"".equals(activity.getQueryParam(url, "username"))) {
				activity.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				activity.finish();
			}
		} catch (Exception e) {
		}
	}
	
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		try {
			// cancel stops the load, so a page with a certificate error is not shown.
			if (handler != null)
				handler.cancel();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	};
	
	@Override
	public boolean shouldOverrideUrlLoading(android.webkit.WebView view, java.lang.String url) {
		// Returning true after loadUrl keeps navigation inside this WebView instead of handing the
		// link to another app.
		view.loadUrl(url);
		return true;
	};
}
