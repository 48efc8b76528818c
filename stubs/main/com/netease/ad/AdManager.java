// Stand-in for the ad SDK's entry point (com.netease.ad.AdManager): the ad service cannot be had here.
package com.netease.ad;

import android.content.Context;

import com.netease.ad.model.AdConfig;
import com.netease.ad.util.DisplayUtils;

import java.util.Map;

/**
 * There is no ad server: the manager has no ad unless a test gives it one with setAd, so
 * loaders report none by default.
 */
public class AdManager {
	private static final AdManager INSTANCE = new AdManager();
	private static AdInfo ad;
	private String appId;

	public static AdManager getInstance() {
		return INSTANCE;
	}

	/** Gives the ad every later loader serves; null takes it away. For tests. */
	public static void setAd(AdInfo info) {
		ad = info;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
		AdSdk.getInstance().setContext(context.getApplicationContext());
		AdConfig.scale = DisplayUtils.toPixels(context, 80);
	}

	/** Options name the ad slot (category, location); the one ad set serves every slot. */
	public AdLoader createLoader(Map<String, Object> options) {
		return new AdLoader(ad);
	}

	public void release() {
		appId = null;
	}
}
