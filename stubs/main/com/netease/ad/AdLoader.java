// Stand-in for the ad SDK's ad loader (com.netease.ad.AdLoader): the ad service cannot be had here.
package com.netease.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * Serves the ad the manager held when the loader was made. With an active ad, setListener
 * reports it on the main thread as the loaded ad; with none it never calls back.
 */
public class AdLoader {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdInfo ad;
	private AdCallback listener;

	AdLoader(AdInfo ad) {
		this.ad = ad;
	}

	public void setListener(AdCallback callback) {
		listener = callback;
		if (ad != null && ad.isActive()) {
			handler.post(new Runnable() {
				public void run() {
					AdInfo ready = getAdInfo();
					if (listener != null && ready != null) {
						listener.onAdReady(ready);
					}
				}
			});
		}
	}

	/** The loaded ad, or null when there is none or it was used. */
	public AdInfo getAdInfo() {
		return ad != null && ad.isActive() ? ad : null;
	}

	public void release() {
		listener = null;
		ad = null;
	}
}
