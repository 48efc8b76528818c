/*
 * Routes clicks on AdBrowserView's toolbar by view id. Back and forward move only when the web
 * view has history in that direction, reload always reloads, and 104 finishes the hosting
 * activity; other ids do nothing.
 */
package com.netease.ad.widget;

import android.view.View;
import android.widget.Toast;

class NavClickListener implements View.OnClickListener {
	final AdBrowserView owner;

	NavClickListener(AdBrowserView owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case 100:
			if (owner.webView.canGoBack()) {
				owner.webView.goBack();
				Toast.makeText(owner.activity, "后退", 600).show();
			}
			break;
		case 101:
			if (owner.webView.canGoForward()) {
				owner.webView.goForward();
				Toast.makeText(owner.activity, "前进", 600).show();
			}
			break;
		case 102:
			owner.webView.reload();
			Toast.makeText(owner.activity, "刷新", 600).show();
			break;
		case 104:
			owner.activity.finish();
		}
	}
}
