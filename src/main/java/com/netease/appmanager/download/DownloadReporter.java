/*
 * Reports download results as analytics events through EventStats. A success sends one event. A
 * failure also sends the active network type name and the shortened exception message. It also
 * sends one header value from the last HTTP response, which it reads from a static field that
 * FileDownloader sets.
 */
package com.netease.appmanager.download;

import android.content.Context;

import com.netease.util.EventStats;
import com.netease.util.FormatUtils;
import com.netease.util.NetUtils;

import org.apache.http.Header;

public class DownloadReporter {

	/**
	 * 下载成功
	 * @param context
	 */
	public static void reportSuccess(Context context) {
		EventStats.reportEvent(context, "download4tech", "下载成功");

	}

	/**
	 * 下载失败
	 * @param context
	 * @param exception
	 */
	public static void reportFailure(Context context,
			Exception exception) {
		EventStats.reportEvent(context, "download4tech", "下载失败");
		
		
		// 网络类型
		EventStats.reportEvent(context, "networkfail4tech", NetUtils.getNetworkTypeName(context));
		// 原因
		EventStats.reportEvent(context, "failtype4tech", ""
				+ FormatUtils.truncateForDisplay(exception.getMessage()));
		// The null check sits in the loop condition, so headers that were already cleared send
		// nothing extra; only the first matching header is reported.
		for(int i=0;FileDownloader.lastResponseHeaders!=null && i<FileDownloader.lastResponseHeaders.length;i++){
			Header h = FileDownloader.lastResponseHeaders[i];
			if(h == null)
				continue;
			if("Powered-By-ChinaCache".equals(h.getName())){
				EventStats.reportEvent(context, "faildns4tech", FormatUtils.truncateForDisplay(h.getValue()));
				break;
			}
		}

	}

}
