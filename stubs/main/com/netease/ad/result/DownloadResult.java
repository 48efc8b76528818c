// Stand-in for the ad SDK's download outcome (com.netease.ad.result.DownloadResult): the ad service cannot be had here.
package com.netease.ad.result;

/** code 0 = success, anything else = failure. */
public class DownloadResult {
	public int code;
}
