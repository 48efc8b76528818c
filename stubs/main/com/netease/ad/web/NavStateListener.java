// Stand-in for the ad SDK's browser navigation callback (com.netease.ad.web.NavStateListener): the ad service cannot be had here.
package com.netease.ad.web;

public interface NavStateListener {
	/** Called when the web view's back/forward history may have changed. */
	void refreshNavState();
}
