/*
 * Downloads one image for a LayoutImageLoader and puts it into an ImageView. doInBackground builds
 * a request sized to the screen and delegates to the loader's decodeFromHttp. onPostExecute caches
 * the result and sets it only while this task is still the one the view's DownloadDrawable points
 * to, or while mode is not CORRECT, then hides the optional layout. The request field is shared
 * with onCancelled under the task's lock, so a cancel can abort a request that is already running.
 */
package com.netease.image.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import org.apache.http.client.methods.HttpGet;

import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.NetUtils;
import com.netease.view.BackgroundTask;

/**
 * 下载图片
 */
class BitmapDownloadTask extends BackgroundTask {
	
	final LayoutImageLoader loader;
	public String url;
	private HttpGet request = null;
	private final WeakReference imageViewRef;
	private LinearLayout layout;
	
	/**
	 * Copied at construction, so later loader setter calls do not change how this task displays
	 * its result.
	 */
	private final int targetWidth;
	private final int targetHeight;
	private final boolean resizeOnDisplay;
	
	public BitmapDownloadTask(LayoutImageLoader loader, ImageView view, LinearLayout layout) {
		this.loader = loader;
		this.targetWidth = loader.targetWidth;
		this.targetHeight = loader.targetHeight;
		this.resizeOnDisplay = loader.resizeOnDisplay;
		imageViewRef = new WeakReference(view);
		this.layout = layout;
	}

	protected Bitmap downloadBitmap(String... params) {
		// url is only set here, so until the task runs cancelPreviousDownload sees null and
		// cancels it for any new request.
		url = params[0];
		
		// Checking for cancellation and creating the request under the same lock as onCancelled
		// means either the cancel sees the request and aborts it, or this code sees the cancel and
		// returns the placeholder.
		synchronized (this) {
			if (isCancelled())
				return loader.loadingBitmap;
			request = new HttpGet(NetUtils.getIconUrl(loader.context, url, loader.getScreenWidth(), loader.getScreenHeight()));
			
		}
		
		return loader.decodeFromHttp(url, request);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		synchronized (BitmapDownloadTask.this) {
			if (request != null) {
				request.abort();
				request = null;
			}
		}
	}
	
	protected void displayBitmap(Bitmap bitmap) {
		if (isCancelled()) 
			bitmap = loader.loadingBitmap;
		// Decided before resizing, because a resized placeholder is a different object and must
		// still not be cached.
		boolean placeholder = (bitmap == null || bitmap == loader.loadingBitmap);
		if (resizeOnDisplay && targetWidth > 0 && targetHeight > 0) {
			bitmap = BitmapUtils.resize(bitmap, targetWidth, targetHeight);
		}
		
		if (bitmap == null) {
			bitmap = loader.loadingBitmap;
		}
		
		if (!placeholder && bitmap != loader.loadingBitmap) {
			loader.cacheBitmap(loader.getCacheKey(url), bitmap);
		}
		
		if (imageViewRef != null) {
			ImageView imageView = (ImageView) imageViewRef.get();
			
			BitmapDownloadTask task = imageView != null ? LayoutImageLoader.getDownloadTask(imageView) : null;
			
			// In CORRECT mode a view reused for another URL holds a newer task or another
			// drawable, so a stale result is dropped; in other modes it is always set.
			if (imageView != null && ((this == task) || (loader.mode != LoadMode.CORRECT))) {
				imageView.setImageBitmap(bitmap);
				ApperLog.logInfo("set bitmap ******************");
			}else {
				ApperLog.logInfo("not set bitmap ******************");
			}
			
		}else {
			ApperLog.logInfo("not set bitmap2 ******************");
		}
		if (layout != null) {
			layout.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onPostExecute(Object result) {
		displayBitmap((Bitmap) result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadBitmap((String[]) params);
	}
}
