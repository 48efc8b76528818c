// Stand-in for the ad SDK's package download (com.netease.ad.download.DownloadTask): the ad service cannot be had here.
package com.netease.ad.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.ad.AdSdk;
import com.netease.ad.result.DownloadFileResult;
import com.netease.ad.result.DownloadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL on its own thread into the cache folder of the context AdManager.init was
 * given, then reports on the main thread: code 0 with the file, or -1 on any failure.
 */
public class DownloadTask {
	private final String url;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public DownloadTask(String url) {
		this.url = url;
	}

	public void start(final DownloadListener listener) {
		new Thread("ad-download") {
			public void run() {
				final DownloadResult result = download();
				handler.post(new Runnable() {
					public void run() {
						listener.onResult(result);
					}
				});
			}
		}.start();
	}

	private DownloadResult download() {
		Context context = AdSdk.getInstance().getContext();
		if (context == null) {
			return failure();
		}
		File dir = new File(context.getCacheDir(), "ad_downloads");
		String name = lastSegment(url);
		File file = new File(dir, name.length() > 0 ? name : "download.apk");
		HttpURLConnection connection = null;
		try {
			dir.mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return failure();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			DownloadFileResult result = new DownloadFileResult();
			result.code = 0;
			result.file = file;
			return result;
		} catch (IOException e) {
			file.delete();
			return failure();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static DownloadResult failure() {
		DownloadResult result = new DownloadResult();
		result.code = -1;
		return result;
	}

	private static String lastSegment(String url) {
		String path = url;
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
