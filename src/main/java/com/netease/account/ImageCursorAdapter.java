/*
 * SimpleCursorAdapter whose image binding goes through the given BitmapImageLoader:
 * SimpleCursorAdapter calls setViewImage for each ImageView target with that column's string,
 * which is passed on as the image URL.
 */
package com.netease.account;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

import com.netease.image.cache.BitmapImageLoader;

public class ImageCursorAdapter extends SimpleCursorAdapter {
	private BitmapImageLoader imageLoader;
	
	public ImageCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, BitmapImageLoader imageLoader) {
		super(context, layout, c, from, to);
		this.imageLoader = imageLoader;
	}
	
    @Override
	public void setViewImage(ImageView v, String value) {
    	imageLoader.displayImage(value, v);
	}

}
