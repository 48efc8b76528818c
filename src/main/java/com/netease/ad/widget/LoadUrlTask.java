/*
 * A Runnable that AdBrowserView.loadUrl posts; when run, it loads the stored URL into the owner's
 * web view.
 */
package com.netease.ad.widget;

class LoadUrlTask implements Runnable {
	private final String url;
	final AdBrowserView owner;

	LoadUrlTask(AdBrowserView owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public void run() {
		owner.webView.loadUrl(url);
	}
}
