// Stand-in for the ad SDK's startup ad (com.netease.ad.AdInfo): the ad service cannot be had here.
package com.netease.ad;

/**
 * One ad as the ad service hands it out: its type (1 = opens a link), image and click URL.
 * An ad stays active until the app marks it used; it counts how often it was displayed.
 */
public class AdInfo {
	private final int type;
	private final String imageUrl;
	private final String clickUrl;
	private boolean active = true;
	private int displayCount;

	public AdInfo(int type, String imageUrl, String clickUrl) {
		this.type = type;
		this.imageUrl = imageUrl;
		this.clickUrl = clickUrl;
	}

	public int getType() {
		return type;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void onDisplayed() {
		displayCount++;
	}

	public int getDisplayCount() {
		return displayCount;
	}
}
