/*
 * Receives the outcome of a DownloadTask started by DownloadTouchLayout. On success with a file,
 * it shows a toast and opens the file with the package installer; on any nonzero code, it shows a
 * failure toast.
 */
package com.netease.ad.widget;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.netease.ad.AdSdk;
import com.netease.ad.download.DownloadListener;
import com.netease.ad.result.DownloadFileResult;
import com.netease.ad.result.DownloadResult;

class DownloadResultListener implements DownloadListener {
	final DownloadTouchLayout owner;

	DownloadResultListener(DownloadTouchLayout owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(DownloadResult result) {
		if (result.code == 0) {
			DownloadFileResult dResult = (DownloadFileResult) result;
			if (dResult.file != null) {
				Toast.makeText(
						AdSdk.getInstance().getContext(), "下载完成",
						600).show();
				Intent intent = new Intent();
				// AdSdk's context may not be an activity, and starting an activity from a
				// non-activity context needs NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(dResult.file),
						"application/vnd.android.package-archive");
				AdSdk.getInstance().getContext().startActivity(intent);
			}
		} else {
			Toast.makeText(AdSdk.getInstance().getContext(),
					"下载安装包失败", 600).show();
		}
	}
}
