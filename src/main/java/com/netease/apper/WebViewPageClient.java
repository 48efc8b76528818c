/*
 * Ties the web view's page lifecycle to the activity's loading indicator: it is shown when a page
 * starts and hidden when the page finishes or fails. SSL errors cancel the load, so pages with
 * certificate problems are not displayed.
 */
package com.netease.apper;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.util.ApperLog;

class WebViewPageClient extends WebViewClient {
	final WebViewActivity activity;

	WebViewPageClient(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideLoading();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		ApperLog.logDebug("Webview loading URL: " + url);
		activity.showLoading();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.hideLoading();
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		if (handler != null) {
			try {
				// invalid certificates are rejected
				handler.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
