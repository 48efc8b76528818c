/*
 * Downloads one image over HTTP in the background for an ImageView held through a weak reference.
 * Target size and crop mode are copied from the loader when the task is built, so later loader
 * changes do not affect a running task. Cancellation and request creation share a lock: a task
 * cancelled before the request exists returns the loader's placeholder, and one cancelled
 * afterwards aborts the HTTP request. On completion the bitmap is optionally resized, falls back
 * to the placeholder when null, and is set on the view only if the view is still bound to this
 * task.
 */
package com.netease.image.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.netease.util.BitmapUtils;
import com.netease.util.NetUtils;
import com.netease.view.MyAsyncTask;

import java.lang.ref.WeakReference;

import org.apache.http.client.methods.HttpGet;

class BitmapLoadTask extends MyAsyncTask<String, Void, Bitmap> {
    String url;
    final BaseImageLoader loader;
    /**
     * Weak so a pending download does not keep a discarded view alive.
     */
    private final WeakReference imageViewRef;
    private final int requestWidth;
    private final int requestHeight;
    private final boolean cropToFit;
    /**
     * Guarded by this task's lock; created in doInBackground and aborted and cleared in
     * onCancelled.
     */
    private HttpGet request;

    public BitmapLoadTask(BaseImageLoader worker, ImageView imageView) {
        request = null;
        loader = worker;
        requestWidth = loader.targetWidth;
        requestHeight = loader.targetHeight;
        cropToFit = loader.resizeOnDisplay;
        imageViewRef = new WeakReference(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap res;
        url = urls[0];

        synchronized(this) {
            if(isCancelled()) {
                res = loader.loadingBitmap;
                return res;
            }

            request = new HttpGet(NetUtils.resolveIconUrl(loader.context, url, requestWidth, requestHeight));
        }

        // Runs outside the lock so a cancel can abort the request while the download blocks.
        res = loader.decodeFromHttp(url, request);
        return res;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        synchronized(this) {
            if(request != null) {
                request.abort();
                request = null;
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if(isCancelled())
            result = loader.loadingBitmap;

        Bitmap bitmap = result;
        // Resizing happens only when crop mode is on and both target sizes are positive; a zero
        // size keeps the bitmap as downloaded.
        if(cropToFit && requestWidth > 0 && requestHeight > 0)
            bitmap = BitmapUtils.resizeBitmap(result, requestWidth, requestHeight);
        if(bitmap == null)
            bitmap = loader.loadingBitmap;
        // Only the task still bound to the view may set its image, so an older load cannot
        // overwrite a reused view. That check is skipped when the loader's mode is not CORRECT.
        if(imageViewRef != null) {
            ImageView imageView = (ImageView)imageViewRef.get();
            // the view may already have been garbage collected
            if(imageView != null && (this == loader.getLoadTask(imageView) || loader.mode != LoadState.CORRECT))
                imageView.setImageBitmap(bitmap);
        }
    }
}
