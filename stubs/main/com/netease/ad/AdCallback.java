// Stand-in for the ad SDK's loader callback (com.netease.ad.AdCallback): the ad service cannot be had here.
package com.netease.ad;

public interface AdCallback {
	/** Called on the main thread once the loader holds an ad. */
	void onAdReady(AdInfo ad);
}
