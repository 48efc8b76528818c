/*
 * Holds the content URIs for the software download list and the file download log that DownloadDao
 * queries.
 */
package com.netease.db;

import android.net.Uri;

public class DownloadContract {
	// 保存软件信息的，以便显示下载列表
	public static final Uri softDownloadUri = Uri
			.parse("content://com.netease.apper/SOFT_DOWNLOAD_LIST");

	// 保存文件下载信息的，以便下次继续下载
	public static final Uri fileDownloadLogUri = Uri
			.parse("content://com.netease.apper/FILE_DOWNLOAD_LOG");
}
