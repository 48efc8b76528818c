/*
 * Reads the processed image that LayoutImageLoader.decodeFromHttp saved in the picture directory
 * and shows it in an ImageView. doInBackground reads the file named by loader.urlToFileName.
 * onPostExecute resizes if asked, caches results that are not the placeholder, and sets the bitmap
 * only while this task is still the one the view's LocalDrawable points to, or while mode is not
 * CORRECT.
 */
package com.netease.image.cache;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

import com.netease.util.BitmapUtils;
import com.netease.util.DownloadDirs;
import com.netease.view.BackgroundTask;

/**
 * 加载本地图片
 */
class LocalBitmapLoadTask extends BackgroundTask {
	
	final LayoutImageLoader loader;
	String url;
	/**
	 * Holds the read bitmap only weakly; loadLocalBitmap returns through it right after storing
	 * it.
	 */
	private WeakReference bitmapRef = null;
	private final WeakReference imageViewRef;
	private LinearLayout layout;
	
	/**
	 * Copied at construction so later loader setter calls do not affect this task.
	 */
	private final int targetWidth;
	private final int targetHeight;
	private final boolean resizeOnDisplay;
	
	public LocalBitmapLoadTask(LayoutImageLoader loader, ImageView view, LinearLayout layout) {
		this.loader = loader;
		this.targetWidth = loader.targetWidth;
		this.targetHeight = loader.targetHeight;
		this.resizeOnDisplay = loader.resizeOnDisplay;
		imageViewRef = new WeakReference(view);
		this.layout = layout;
	}

	protected Bitmap loadLocalBitmap(String... params) {
		url = params[0];
		
		bitmapRef = new WeakReference(BitmapUtils.readBitmap(DownloadDirs.getPicDir(),
				loader.urlToFileName(url)));
		
		return (Bitmap) bitmapRef.get();
	}
	
	protected void displayBitmap(Bitmap bitmap) {
		if (isCancelled()) 
			bitmap = loader.loadingBitmap;
		if (resizeOnDisplay && targetWidth > 0 && targetHeight > 0) {
			bitmap = BitmapUtils.resize(bitmap, targetWidth, targetHeight);
		}
		
		if (bitmap == null) {
			bitmap = loader.loadingBitmap;
		}
		
		// A cancelled task never caches, even though its bitmap was already swapped for the
		// placeholder.
		if (!isCancelled() && bitmap != loader.loadingBitmap) {
			loader.cacheBitmap(loader.getCacheKey(url), bitmap);
		}
		
		if (imageViewRef != null) {
			ImageView imageView = (ImageView) imageViewRef.get();
			
			// A view that is gone gives null here, and the check below then skips setting it.
			LocalBitmapLoadTask task = LayoutImageLoader.getLocalTask(imageView);
			
			if (imageView != null && ((this == task) || (loader.mode != LoadMode.CORRECT))) {
				imageView.setImageBitmap(bitmap);
			}
			
		}
		// The layout is hidden whether or not the bitmap was set.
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
		return loadLocalBitmap((String[]) params);
	}
}
