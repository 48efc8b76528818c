/*
 * Shows the placeholder in an ImageView while remembering which BitmapDownloadTask is loading into
 * it, so LayoutImageLoader.getDownloadTask can find that task to cancel or verify it. The task is
 * held weakly, and getTask returns null once it has been collected.
 */
package com.netease.image.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
class DownloadDrawable extends BitmapDrawable {
	
	final LayoutImageLoader loader;
	private final WeakReference taskRef;
	public DownloadDrawable(LayoutImageLoader loader, BitmapDownloadTask bitmapDownloadTask, Bitmap defaultImg) {
		super(loader.context.getResources(), defaultImg);
		this.loader = loader;
		taskRef = new WeakReference(bitmapDownloadTask);
	}
	
	public BitmapDownloadTask getTask() {
		return (BitmapDownloadTask) taskRef.get();
	}
}
