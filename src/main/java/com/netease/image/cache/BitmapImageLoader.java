/*
 * Behaves like BaseImageLoader, except that its memory cache is a LargeLruCache, which evicts only
 * after 80 entries instead of 50.
 */
package com.netease.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("unchecked")
public class BitmapImageLoader extends BaseImageLoader {

	public BitmapImageLoader(Context context, Bitmap loadingBitmap) {
		super(context, loadingBitmap);
	}
	
	@Override
	public void initCaches() {
		memoryCache = new LargeLruCache(this, 45, 0.75f, true);
		weakCache = new ConcurrentHashMap(25);
        softCache = new ConcurrentHashMap(25);
	}
}
