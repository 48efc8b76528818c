// Stand-in for the ad SDK's global context holder (com.netease.ad.AdSdk): the ad service cannot be had here.
package com.netease.ad;

import android.content.Context;

/** Holds the application context that AdManager.init was given. */
public class AdSdk {
	private static final AdSdk INSTANCE = new AdSdk();
	private Context context;

	public static AdSdk getInstance() {
		return INSTANCE;
	}

	public Context getContext() {
		return context;
	}

	void setContext(Context context) {
		this.context = context;
	}
}
