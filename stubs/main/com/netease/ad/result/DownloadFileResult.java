// Stand-in for the ad SDK's successful download (com.netease.ad.result.DownloadFileResult): the ad service cannot be had here.
package com.netease.ad.result;

import java.io.File;

public class DownloadFileResult extends DownloadResult {
	public File file;
}
