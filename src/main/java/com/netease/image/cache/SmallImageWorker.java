/*
 * Loader for 40 by 40 images whose cache files are named "small_" plus the last path segment of
 * the URL, so they do not clash with full-size files.
 */
package com.netease.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

public class SmallImageWorker extends DefaultImageWorker {

	public SmallImageWorker(Context context, Bitmap bitmap) {
		super(context, bitmap);
		targetWidth = 40;
		targetHeight = 40;
	}
	
	
	@Override
	protected String urlToFileName(String url){
		// An empty or null URL maps to an empty file name.
		if(TextUtils.isEmpty(url)){
			return "";
		}
		int start = url.lastIndexOf("/") + 1;
		return "small_" + url.substring(start, url.length());
	}

}
