/*
 * Access-ordered map used as ThumbnailCache's memory cache, holding at most 10 entries. When an
 * insert takes the size to 11, the least recently used entry is removed and moved into the owner's
 * weak cache as a WeakReference.
 */
package com.netease.image.cache;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

class LruCacheMap extends LinkedHashMap
{
    final ThumbnailCache owner;

    LruCacheMap(ThumbnailCache thumbnailcache, int i, float f, boolean flag)
    {
        super(i, f, flag);
        owner = thumbnailcache;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry entry)
    {
        if(size() > 10)
        {
            owner.weakCache.put(entry.getKey(), new WeakReference(entry.getValue()));
            // Once the weak cache holds more than two entries it is cleared completely, so it
            // keeps only the latest few evictions.
            if(owner.weakCache.size() > 2)
                owner.weakCache.clear();
            return true;
        } else
        {
            return false;
        }
    }
}
