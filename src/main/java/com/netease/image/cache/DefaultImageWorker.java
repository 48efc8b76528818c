/*
 * Image loader that keeps its downloaded files in the profile image directory and otherwise uses
 * BaseImageLoader unchanged.
 */
package com.netease.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.netease.util.DownloadDirs;

public class DefaultImageWorker extends BaseImageLoader {

	@Override
	protected String getCacheDir(){
		return DownloadDirs.getProfileImgDir();
	}
	
    public DefaultImageWorker(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }
    
}
