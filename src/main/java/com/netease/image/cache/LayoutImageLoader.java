/*
 * Loads images into ImageViews through three tiers: the memory caches, a processed copy saved in
 * the picture directory, and an HTTP download. loadImage checks getBitmapFromCache first. If the
 * file exists, it starts a LocalBitmapLoadTask tracked by a LocalDrawable; otherwise startLoading
 * runs a BitmapDownloadTask tracked by a DownloadDrawable. Both tasks call back into this loader
 * for decoding, file names and cacheBitmap, and the drawable in the view is how a later call
 * finds, cancels or keeps a pending task. An optional LinearLayout is shown while loading and
 * hidden when loading ends.
 */
package com.netease.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import com.netease.util.ApperLog;
import com.netease.util.BitmapUtils;
import com.netease.util.CachedHttpClient;
import com.netease.util.DownloadDirs;
import com.netease.util.NetUtils;

/**
 * 图片加载器
 */

@SuppressWarnings("unchecked")
public class LayoutImageLoader {

	// Context对象
	protected Context context;
	// 默认图片（占位图）
	protected Bitmap loadingBitmap;
	// 加载模式
	protected LoadMode mode = LoadMode.CORRECT;
	// 是否重新缩放
	protected boolean resizeEnabled = true;

	/**
	 * When set, every bitmap shown, whether from the cache or a task, is resized to the target
	 * size at display time.
	 */
	protected boolean resizeOnDisplay = false;
	// 是否缓存到SDCARD
	protected boolean cacheToDisk = true;
	// 是否淡入显示
	protected boolean fadeInEnabled = false;
	// 是否圆角显示
	protected boolean roundCorners = true;
	// 是否旋转横版图片
	protected boolean rotateLandscape = false;
	// 图片分辨率
	protected int targetWidth = 90;
	/**
	 * Target size used at download time, 90 by 90 unless a setter changes it; each task copies it
	 * when created.
	 */
	protected int targetHeight = 90;
	// 圆角半径
	protected int cornerRadius = 10;
	// 一级缓存
	protected HashMap memoryCache = null;
	// 二级缓存
	protected ConcurrentHashMap weakCache = null;
	// 三级缓存
	protected ConcurrentHashMap softCache = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param loadingBitmap
	 */
	public LayoutImageLoader(Context context, Bitmap loadingBitmap) {
		this.context = context;
		this.loadingBitmap = loadingBitmap;

		// Runs from the constructor and can be overridden, so an override executes before any
		// subclass constructor body.
		initCaches();
	}

	/**
	 * Static so the tasks can check whether a view still points at them. A null view, another
	 * drawable or a collected task gives null.
	 */
	static LocalBitmapLoadTask getLocalTask(ImageView imageView) {
		LocalBitmapLoadTask task;
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();

			if (drawable instanceof LocalDrawable) {
				task = ((LocalDrawable) drawable).getTask();

				return task;
			}
		}

		return null;
	}

	static BitmapDownloadTask getDownloadTask(ImageView imageView) {
		BitmapDownloadTask task;

		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();

			if (drawable instanceof DownloadDrawable) {
				task = ((DownloadDrawable) drawable).getTask();

				return task;
			}
		}

		return null;
	}

	/**
	 * 下载图片并缓存
	 * 
	 * @param url
	 * @param get
	 * @return
	 */
	Bitmap decodeFromHttp(String url, HttpGet get) {

		Bitmap bitmap;
		// Any exception or OutOfMemoryError below yields loadingBitmap, so the placeholder doubles
		// as the failure result.
		try {
			if (url == null || url.equals(""))
				bitmap = loadingBitmap;
			else {
				final int targetWidth = this.targetWidth;
				final int targetHeight = this.targetHeight;
				final int cornerRadius = this.cornerRadius;
				final boolean resize = this.resizeEnabled;
				final boolean corners = this.roundCorners;
				final boolean diskCache = this.cacheToDisk;
				final boolean rotate = this.rotateLandscape;

				// Comes from getConnectionTimeout, 5000 ms unless overridden, and applies to both
				// connecting and reading.
				int connectionTimeout = getConnectionTimeout();
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams,
						connectionTimeout);
				HttpConnectionParams.setSoTimeout(httpParams, connectionTimeout);
				HttpProtocolParams.setUserAgent(httpParams, "ExampleApp Android");

				DefaultHttpClient client = CachedHttpClient
						.getHttpClient(httpParams);
				NetUtils.applyProxy(client, context);

				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				if (is == null) {
					ApperLog.logInfo("is == null");
					bitmap = loadingBitmap;
				} else {
					try {
					// The length decides sampling below; an unknown length is negative, so it
					// never triggers sampling.
					final long size = entity.getContentLength();
					ApperLog.logInfo("pic size:" + size);

					BitmapFactory.Options opts = new BitmapFactory.Options();
					// RGB_565 stores 2 bytes per pixel instead of 4, and the purgeable options let
					// the system reclaim pixel memory.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					opts.inPurgeable = true;
					opts.inInputShareable = true;
					// Bodies over 204800 bytes decode at half width and height; for example, a 300
					// KB body gets inSampleSize 2, about a quarter of the pixels.
					if (size > getMaxContentLength()) {
						opts.inSampleSize = 2;
					}
					bitmap = BitmapUtils.decodeStream(new FlushedInputStream(
							is), null, opts);
					// A failed decode skips processing and the disk write and returns null; the
					// tasks then substitute the placeholder.
					if (bitmap != null) {
						// Rotating and resizing use one combined call when both apply; otherwise
						// each runs alone, rotation before resize. Corner rounding always comes
						// last.
						if (rotate && bitmap.getWidth() > bitmap.getHeight()
								&& resize && targetWidth > 0
								&& targetHeight > 0) {
							bitmap = BitmapUtils.rotateAndResize(bitmap, 90.0F,
									targetWidth, targetHeight);
						} else {
							if (rotate && bitmap.getWidth() > bitmap.getHeight()) {
								bitmap = BitmapUtils.rotate(bitmap, 90.0F);
							}
							if (resize && targetWidth > 0 && targetHeight > 0) {
								bitmap = BitmapUtils.resize(bitmap, targetWidth,
										targetHeight);
							}
						}
						if (corners && cornerRadius > 0) {
							bitmap = BitmapUtils.roundCorners(bitmap,
									cornerRadius);
						}
						// The disk copy is the fully processed bitmap, stored under
						// urlToFileName(url); loadImage later finds it by that name.
						if (diskCache) {
							BitmapUtils.saveBitmap(
									DownloadDirs.getPicDir(),
									urlToFileName(url), bitmap);
						}
					}
					} finally {
						// Closing the stream and consuming the entity run after either a decode or
						// an exception.
						is.close();
						entity.consumeContent();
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
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}

	/**
	 * 初始化缓存
	 */
	public void initCaches() {
		// The memory cache keeps at most 5 bitmaps in access order, and its evictions move to
		// weakCache.
		memoryCache = new SmallLruCache(this, 5, 0.75f, true);
		weakCache = new ConcurrentHashMap(10);
		softCache = new ConcurrentHashMap(5);
	}

	public void setTargetWidth(int width) {
		targetWidth = width;
	}

	/**
	 * 设置默认图片
	 * 
	 * @param bitmap
	 */
	public void setBackgroundImage(Bitmap bitmap) {
		if (bitmap != loadingBitmap) {
			loadingBitmap = bitmap;
		}
	}

	/**
	 * Locks on memoryCache just as getBitmapFromCache does, since LinkedHashMap is unsynchronized
	 * and even a get in access order changes it.
	 */
	protected void cacheBitmap(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (memoryCache) {
				memoryCache.put(url, bitmap);
			}
		}
	}

	public void loadImage(String url, ImageView imageView,
			LinearLayout layout) {
		if (layout != null) {
			layout.setVisibility(View.VISIBLE);
		}
		Bitmap bitmap = getBitmapFromCache(getCacheKey(url));

		// A disk hit shows the placeholder through a LocalDrawable and reads the file in a task.
		// An earlier download's drawable is replaced, so that task no longer matches the view and
		// its result is dropped in CORRECT mode.
		if (bitmap == null
				&& DownloadDirs.isFileExistsAt(DownloadDirs.getPicDir(),
						urlToFileName(url))) {
			try {
				LocalBitmapLoadTask localTask = new LocalBitmapLoadTask(this,
						imageView, layout);
				imageView.setImageDrawable(new LocalDrawable(this, localTask,
						loadingBitmap));
				localTask.execute(url);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
		if (bitmap == null) {

			// 本地文件不存在和缓存不存在时，启动线程开始加载
			if (cancelPreviousLocalTask(url, imageView)
					&& cancelPreviousDownload(url, imageView)) {
				startLoading(url, imageView, layout);
			}

		} else {
			// Pending tasks for other URLs are cancelled so they cannot later replace this cached
			// image.
			Bitmap result = bitmap;
			if (resizeOnDisplay && targetWidth > 0 && targetHeight > 0) {
				result = BitmapUtils.resize(result, targetWidth, targetHeight);
			}
			cancelPreviousDownload(url, imageView);
			cancelPreviousLocalTask(url, imageView);
			imageView.setImageBitmap(result);
			if (layout != null) {
				layout.setVisibility(View.GONE);
			}

		}
	}

	public void setCacheEnabled(boolean enabled) {
		cacheToDisk = enabled;
	}

	public void setFadeInEnabled(boolean enabled) {
		fadeInEnabled = enabled;
	}

	/**
	 * The bitmap of url from the memory caches, or null when it is not loaded yet.
	 */
	public Bitmap getBitmap(String url) {
		return getBitmapFromCache(getCacheKey(url));
	}

	/**
	 * 释放缓存
	 */
	public void release() {
		clearCache();
	}

	public void setRotateLandscape(boolean rotate) {
		rotateLandscape = rotate;
	}

	/**
	 * Returns true to start a new load: either no local task is in the view, or its task is for a
	 * different URL and is cancelled. A task whose url is still null, not yet started, counts as
	 * different.
	 */
	protected boolean cancelPreviousLocalTask(String url, ImageView imageView) {
		boolean result = true;
		LocalBitmapLoadTask loadTask = getLocalTask(imageView);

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
	 * 根据url获取key
	 * 
	 * @param url
	 * @return
	 */
	protected String getCacheKey(String url) {
		// The URL itself is the key, so the cache key equals the url unless a subclass overrides
		// this; both tasks use it when caching.
		return url;
	}

	/**
	 * 清空缓存
	 */
	public void clearCache() {
		memoryCache.clear();
		softCache.clear();
		weakCache.clear();
	}

	public void setTargetHeight(int height) {
		targetHeight = height;
	}

	protected void startLoading(String url, ImageView imageView,
			LinearLayout layout) {
		// An empty URL shows the placeholder at once with no task.
		if (url == null || (url.equals(""))) {
			imageView.setImageBitmap(loadingBitmap);
			return;

		} else if (cancelPreviousDownload(url, imageView)) {
			try {
				switch (mode) {
				case NO_ASYNC_TASK:
					// Fetches on the calling thread; a placeholder returned on failure is shown
					// but not cached.
					Bitmap bitmap = fetchBitmap(url);
					if (bitmap != loadingBitmap) {
						this.cacheBitmap(getCacheKey(url), bitmap);
					}
					imageView.setImageBitmap(bitmap);
					break;

				case NO_DOWNLOADED_DRAWABLE:
					// No drawable tracks this task, so it cannot be cancelled through the view;
					// its result is still set because mode is not CORRECT.
					imageView.setMinimumHeight(156);
					new BitmapDownloadTask(this, imageView, layout)
							.execute(url);
					break;

				case CORRECT:
					BitmapDownloadTask task = new BitmapDownloadTask(this,
							imageView, layout);

					// The drawable is set before execute so the task can find itself through the
					// view when it finishes.
					DownloadDrawable downloadedDrawable = new DownloadDrawable(
							this, task, loadingBitmap);

					imageView.setImageDrawable(downloadedDrawable);
					task.execute(url);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setResizeOnDisplay(boolean resize) {
		resizeOnDisplay = resize;
	}

	/**
	 * Same rule as cancelPreviousLocalTask, but applied to the view's DownloadDrawable task.
	 */
	protected boolean cancelPreviousDownload(String url, ImageView imageView) {
		boolean result = true;
		BitmapDownloadTask loadTask = getDownloadTask(imageView);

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
	 * 获取http链接超时时间
	 * 
	 * @return
	 */
	protected int getConnectionTimeout() {
		return 5000;
	}

	/**
	 * 从Http获取图片资源
	 * 
	 * @return
	 */
	Bitmap fetchBitmap(String url) {
		// The request address comes from NetUtils.getIconUrl with the screen size, while url alone
		// names the disk file.
		return decodeFromHttp(
				url,
				new HttpGet(NetUtils.getIconUrl(context, url, getScreenWidth(),
						getScreenHeight())));
	}

	public void setResizeEnabled(boolean resize) {
		resizeEnabled = resize;
	}

	protected int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 从缓存中取图片
	 * 
	 * @param key
	 * @return
	 */
	public Bitmap getBitmapFromCache(String key) {
		// Checks memoryCache, then weakCache, then softCache. Only the memoryCache access is
		// locked, because the other two maps are concurrent.
		Bitmap bitmap;

		synchronized (memoryCache) {
			bitmap = (Bitmap) memoryCache.get(key);

			if (bitmap != null) {
				// Removing and reinserting the entry moves it to the most recently used end.
				memoryCache.remove(key);
				memoryCache.put(key, bitmap);

				return bitmap;
			}
		}

		WeakReference bitmapReference = (WeakReference) weakCache.get(key);

		if (bitmapReference != null) {
			bitmap = (Bitmap) bitmapReference.get();

			if (bitmap != null) {
				return bitmap;
			}
			// A cleared reference is removed so later lookups skip it.
			weakCache.remove(key);
		}

		SoftReference softReference = (SoftReference) softCache.get(key);

		if (softReference != null) {
			bitmap = (Bitmap) softReference.get();

			if (bitmap != null) {
				return bitmap;
			}
			softCache.remove(key);
		}

		return null;
	}

	public void setRoundCorners(boolean round) {
		roundCorners = round;
	}

	protected int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 204800 bytes; larger downloads decode with inSampleSize 2.
	 */
	protected int getMaxContentLength() {
		return 200 * 1024;
	}

}
