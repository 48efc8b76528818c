// Stand-in for the ad SDK's display helper (com.netease.ad.util.DisplayUtils): the ad service cannot be had here.
package com.netease.ad.util;

import android.content.Context;

public class DisplayUtils {
	/** Density-independent pixels to pixels, rounded. */
	public static int toPixels(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
