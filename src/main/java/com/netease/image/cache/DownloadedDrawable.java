/*
 * Drawable that holds a loader bitmap together with a weak link to the task loading the real
 * image. getBitmapTask returns null once the task has been collected.
 */
package com.netease.image.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

class DownloadedDrawable extends BitmapDrawable
{
    final BaseImageLoader loader;
    private final WeakReference taskRef;

    public DownloadedDrawable(BaseImageLoader worker, BitmapLoadTask task, Bitmap bitmap) {
        super(worker.context.getResources(), bitmap);
        loader = worker;
        taskRef = new WeakReference(task);
    }

    public BitmapLoadTask getBitmapTask() {
        return (BitmapLoadTask)taskRef.get();
    }
}
