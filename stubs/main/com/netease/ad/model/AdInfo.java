// Stand-in for the ad SDK's ad model (com.netease.ad.model.AdInfo): the ad service cannot be had here.
package com.netease.ad.model;

import java.util.HashMap;
import java.util.Map;

/** An ad's extra fields by name, e.g. "source_url" for a downloadable package. */
public class AdInfo {
	private final Map<String, Object> extras = new HashMap<String, Object>();

	public Map<String, Object> getExtras() {
		return extras;
	}
}
