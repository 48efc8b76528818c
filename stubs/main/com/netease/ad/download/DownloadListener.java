// Stand-in for the ad SDK's download callback (com.netease.ad.download.DownloadListener): the ad service cannot be had here.
package com.netease.ad.download;

import com.netease.ad.result.DownloadResult;

public interface DownloadListener {
	/** Called on the main thread; code 0 comes as a DownloadFileResult holding the file. */
	void onResult(DownloadResult result);
}
