/*
 * Thumbnail loader sized to the screen, with cache files and memory keys both prefixed by "s_" to
 * keep them apart from other loaders' entries. Its memory cache is an LruCacheMap of 10 entries
 * that spills evicted bitmaps into a weak cache, next to a separate soft cache. It also sets its
 * own connection timeout and maximum content length.
 */
package com.netease.image.cache;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailCache extends LayoutImageLoader
{

    protected int screenWidth;
    protected int screenHeight;

    public ThumbnailCache(Context context, Bitmap bitmap)
    {
        super(context, bitmap);
        // Read once; the thumbnail urls are asked for at the screen size.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected String urlToFileName(String url)
    {
        // Keeps only the text after the last "/", so "a/b/c.png" becomes "s_c.png"; a URL without
        // "/" is used whole.
        return (new StringBuilder()).append("s_").append(url.substring(url.lastIndexOf("/") + 1, url.length())).toString();
    }

    @Override
    public void initCaches()
    {
        // The true argument makes the map access-ordered, which LruCacheMap relies on to evict the
        // least recently used entry.
        memoryCache = new LruCacheMap(this, 10, 0.75F, true);
        weakCache = new ConcurrentHashMap(10);
        softCache = new ConcurrentHashMap(10);
    }

    @Override
    protected String getCacheKey(String url)
    {
        // Uses the full URL, unlike the file name, so two URLs with the same last segment still
        // get separate memory entries.
        return (new StringBuilder()).append("s_").append(url).toString();
    }

    @Override
    protected int getConnectionTimeout()
    {
        return 10000;
    }

    @Override
    protected int getScreenWidth()
    {
        return screenWidth;
    }

    @Override
    protected int getScreenHeight()
    {
        return screenHeight;
    }

    @Override
    protected int getMaxContentLength()
    {
        return 0x19000;
    }
}
