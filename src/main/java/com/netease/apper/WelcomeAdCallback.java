/*
 * Ad callback that asks the welcome screen to show its ad once the ad is ready; the AdInfo
 * argument is not used.
 */
package com.netease.apper;

import com.netease.ad.AdCallback;
import com.netease.ad.AdInfo;

class WelcomeAdCallback implements AdCallback {
	final Welcome welcome;

	WelcomeAdCallback(Welcome welcome) {
		this.welcome = welcome;
	}

	@Override
	public void onAdReady(AdInfo ad) {
		welcome.showAd();
	}
}
