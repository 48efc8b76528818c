// Stand-in for the ad SDK's display settings (com.netease.ad.model.AdConfig): the ad service cannot be had here.
package com.netease.ad.model;

/** Size in pixels of one toolbar cell of the ad browser; AdManager.init sets it from the density. */
public class AdConfig {
	public static float scale = 80f;
}
