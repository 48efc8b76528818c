/*
 * Shows the placeholder while remembering which LocalBitmapLoadTask is reading into the view, so
 * LayoutImageLoader.getLocalTask can find it. The task is held weakly, and getTask returns null
 * once it has been collected.
 */
package com.netease.image.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class LocalDrawable extends BitmapDrawable {
	
	final LayoutImageLoader loader;
	private final WeakReference taskRef;
	public LocalDrawable(LayoutImageLoader loader, LocalBitmapLoadTask localTask, Bitmap defaultImg) {
		super(loader.context.getResources(), defaultImg);
		this.loader = loader;
		taskRef = new WeakReference(localTask);
	}
	
	public LocalBitmapLoadTask getTask() {
		return (LocalBitmapLoadTask) taskRef.get();
	}
}
