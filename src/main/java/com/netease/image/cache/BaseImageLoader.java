/*
 * Loads a bitmap into an ImageView, first from a file in the picture directory named after the URL
 * and otherwise over HTTP. displayImage tries the disk copy and falls back to startLoading.
 * Depending on mode, startLoading fetches on the calling thread or hands the URL to a
 * BitmapLoadTask, and decodeFromHttp does the download, post-processing and optional disk write.
 * In CORRECT mode the pending task is found again through the DownloadedDrawable placed in the
 * view, which lets cancelPreviousTask stop a load for a different URL when a view is reused. The
 * three cache maps are created together by initCaches and emptied together by clearCache.
 */
package com.netease.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.netease.util.BitmapUtils;
import com.netease.util.CachedHttpClient;
import com.netease.util.DownloadDirs;
import com.netease.util.NetUtils;

@SuppressWarnings("unchecked")
public class BaseImageLoader {

	protected Context context;

	/**
	 * Created by initCaches as an access-ordered MediumLruCache; cacheBitmap writes to it while
	 * holding a lock on the map itself.
	 */
	protected HashMap memoryCache = null;
	
    protected ConcurrentHashMap softCache = null;

    /**
     * Receives weak references to bitmaps that MediumLruCache evicts, and MediumLruCache clears it
     * whenever it holds more than 20 entries.
     */
    protected ConcurrentHashMap weakCache = null;
    
	/**
	 * Fallback bitmap: decodeFromHttp returns it for an empty URL, a null stream or any failure,
	 * and startLoading shows it for an empty URL.
	 */
	protected Bitmap loadingBitmap;
		
	/**
	 * Selects which branch of startLoading runs.
	 */
	protected LoadState mode = LoadState.CORRECT;
	
	protected boolean resizeEnabled = true;
	
	protected boolean resizeOnDisplay = false;
	
	protected boolean cacheToDisk = true;
	
	protected boolean roundCorners = true;
	
	protected boolean rotateLandscape = false;

	/**
	 * Defaults to 70 by 70; the constructor replaces both with the placeholder's size when a
	 * placeholder is given.
	 */
	protected int targetWidth = 70;
	
	protected int targetHeight = 70;

	protected int cornerRadius = 10;
		
	/**
	 * initCaches runs last and can be overridden, so an override such as BitmapImageLoader's runs
	 * before the subclass constructor body and may only use fields declared here.
	 */
	public BaseImageLoader(Context context, Bitmap defaultBitmap) {
		this.context = context;
		this.loadingBitmap = defaultBitmap;
		if (loadingBitmap != null) {
			targetWidth = loadingBitmap.getWidth();
			targetHeight = loadingBitmap.getHeight();
		}
		
		initCaches();
	}
			
	/**
	 * Returns a task only when the view currently shows a DownloadedDrawable, which only the
	 * CORRECT branch of startLoading sets; a null view or any other drawable yields null.
	 */
	protected BitmapLoadTask getLoadTask(ImageView imageView) {
		BitmapLoadTask loadTask;
		
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;

				loadTask = downloadedDrawable.getBitmapTask();

				return loadTask;
			}
		}

		return null;
	}

	/**
	 * The get request is what is downloaded; url is used only for the empty check and the disk
	 * file name. Any exception or OutOfMemoryError becomes loadingBitmap, so callers cannot tell a
	 * failure from an empty URL.
	 */
	Bitmap decodeFromHttp(String url, HttpGet get) {
		
		Bitmap bitmap;
		try {
			if (url == null || url.equals(""))
				bitmap = loadingBitmap;
			else {
				// Settings are read into locals once, so a single download uses one consistent set
				// even if a setter runs meanwhile.
				final int targetWidth = this.targetWidth;
				final int targetHeight = this.targetHeight;
				final int cornerRadius = this.cornerRadius;
				final boolean resize = this.resizeEnabled;
				final boolean corners = this.roundCorners;
				final boolean diskCache = this.cacheToDisk;
				final boolean rotate = this.rotateLandscape;
		
				// 30 seconds, applied to both connecting and each socket read.
				int connectionTimeout = 30000;
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
				HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
		
				DefaultHttpClient client = CachedHttpClient.getHttpClient(httpParams);
				NetUtils.applyProxy(client, context);
				
				HttpResponse response= client.execute(get);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				if (is == null) {
					bitmap = loadingBitmap;
				} else {
					try {
					bitmap = BitmapFactory.decodeStream(new FlushedInputStream2(is));
					
					// When both resizing and rounding apply, one combined call does both;
					// otherwise each applies alone. For example, with resize on, a 70 by 70 target
					// and cornerRadius 0, only the resize branch runs.
					if(resize && targetWidth > 0 && targetHeight > 0 && corners && cornerRadius > 0)
						bitmap = BitmapUtils.resizeWithCorners(bitmap, cornerRadius, targetWidth, targetHeight);
					else {
						if(resize && targetWidth > 0 && targetHeight > 0)
							bitmap = BitmapUtils.resize(bitmap, targetWidth, targetHeight);
						
						if(corners && cornerRadius > 0)
							bitmap = BitmapUtils.roundCorners(bitmap, cornerRadius);
					}
					
					// An image wider than it is tall is turned 90 degrees after resizing, and only
					// when rotateLandscape is set.
					if (rotate && bitmap.getWidth() > bitmap.getHeight()) {						
						bitmap = BitmapUtils.rotate(bitmap, 90.0F);
					}
					//save the image to disk
					if (diskCache) {
						// The file name is the last URL path segment, the same name displayImage
						// reads back, so .../a/x.png and .../b/x.png share one file.
						BitmapUtils.saveBitmap(getCacheDir(), urlToFileName(url), bitmap);
					}
							    
					} finally {
						// consumeContent sits in a nested finally so it still runs if close
						// throws.
						try {
							is.close();
						} finally {
							entity.consumeContent();
						}
					}
				}
			}
		} catch (OutOfMemoryError e) {
			bitmap = loadingBitmap;
		} catch (Exception e) {
			
			bitmap = loadingBitmap;
		}

		return bitmap;
	}

	protected String urlToFileName(String url) {
		return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf("/") + 1, url.length());
	}
	
	/**
	 * The memory cache starts with capacity 45 in access order, so each get refreshes an entry's
	 * recency; the two reference maps start with capacity 25.
	 */
	public void initCaches() {
		memoryCache = new MediumLruCache(this, 45, 0.75f, true);
		weakCache = new ConcurrentHashMap(25);
        softCache = new ConcurrentHashMap(25);
	}
	
	public void setTargetWidth(int width) {
		targetWidth = width;
	}
	
	/**
	 * Null bitmaps are ignored; url is used as the map key as given.
	 */
	protected void cacheBitmap(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (memoryCache) {
	            memoryCache.put(url, bitmap);
			}
		}
	}
	
	/**
	 * Reads the disk copy directly and starts a download only when no usable copy exists. On a hit
	 * it cancels any pending load for another URL, so that task cannot later overwrite the image.
	 */
	public void displayImage(String url, ImageView imageView) {
		Bitmap bitmap = null;
		
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = BitmapUtils.readBitmap(getCacheDir(),
					urlToFileName(url));
		}
		
		if (bitmap == null || bitmap.isRecycled()) {
			startLoading(url, imageView);
		} else {
			Bitmap resultBitmap = bitmap;
			
			// Uses the current target size, even though the disk copy may already have been
			// resized at download time.
			if (resizeOnDisplay && targetWidth > 0 && targetHeight > 0) {
				resultBitmap = BitmapUtils.resize(bitmap, targetWidth, targetHeight);
			}
			cancelPreviousTask(url, imageView);
			imageView.setImageBitmap(resultBitmap);
		} 
	}
	
	public void loadImage(String url, ImageView imageView) {
		displayImage(url, imageView);
	}
	
	/**
	 * Drops the cached bitmaps when the screen using this loader goes away.
	 */
	public void release() {
		clearCache();
	}
	
	public void setResizeOnDisplay(boolean resize) {
		resizeOnDisplay = resize;
	}
	
	/**
	 * Returns true when a new load should start: either there is no task, or the task was for a
	 * different URL and has now been cancelled. Returns false when the view is already loading
	 * this URL, so the caller skips a duplicate.
	 */
	protected boolean cancelPreviousTask(String url, ImageView imageView) {
		boolean result = true;
		BitmapLoadTask loadTask = getLoadTask(imageView);

		if (loadTask != null) {
			String localUrl = loadTask.url;

			if ((localUrl == null) || (!localUrl.equals(url))) {
				loadTask.cancel(true);
			} else {
				result = false;
			}
		}

		return result;
	}
	
	/**
	 * The request address comes from NetUtils.resolveIconUrl with the target size, while the raw
	 * url still names the disk file.
	 */
	Bitmap fetchBitmap(String url) {
		return decodeFromHttp(url, new HttpGet(NetUtils.resolveIconUrl(context, url, targetWidth, targetHeight)));
	}
	
	protected String getCacheDir() {
		return DownloadDirs.getPicDir();
	}
	
	public void setTargetHeight(int height) {
		targetHeight = height;
	}
	
	/**
	 * An empty URL shows the placeholder at once. Otherwise nothing starts unless
	 * cancelPreviousTask allows a new load.
	 */
	protected void startLoading(String url, ImageView imageView) {
		if (url == null || (url.equals(""))) {
			imageView.setImageBitmap(loadingBitmap);
			return;

		} else if (cancelPreviousTask(url, imageView)) {
			try {
				switch (mode) {
				case NO_ASYNC_TASK:
					// Fetches on the calling thread; the result is cached and shown even when it
					// is the placeholder.
					Bitmap bitmap = fetchBitmap(url);
					this.cacheBitmap(url, bitmap);
					imageView.setImageBitmap(bitmap);
					break;

				case NO_DOWNLOADED_DRAWABLE:
					// No tracking drawable is set, so later calls cannot find or cancel this task
					// through the view.
					imageView.setMinimumHeight(156);
					new BitmapLoadTask(this, imageView).execute(url);
					break;

				case CORRECT:
					BitmapLoadTask loadTask = new BitmapLoadTask(this, imageView);

					// The drawable is set before execute so that getLoadTask can find the task
					// from the moment it starts.
					DownloadedDrawable downloadedDrawable = new DownloadedDrawable(this, loadTask, loadingBitmap);

					imageView.setImageDrawable(downloadedDrawable);
					loadTask.execute(url);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setResizeEnabled(boolean resize) {
		resizeEnabled = resize;
	}

	public void clearCache() {
		memoryCache.clear();
		softCache.clear();
		weakCache.clear();
	}
	
	public void setCornerRadius(int radius) {
		this.cornerRadius = radius;
	}
	
	public void setRoundCorners(boolean round) {
		roundCorners = round;
	}
}
