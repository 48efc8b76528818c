/*
 * Access-ordered map for LayoutImageLoader that drops its least recently used entry once it holds
 * more than 5 entries, moving the bitmap to weakCache as a WeakReference. For example, the sixth
 * put evicts the eldest, and on the third distinct eviction weakCache reaches 3 and is cleared.
 */
package com.netease.image.cache;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
class SmallLruCache extends LinkedHashMap {
	
	final LayoutImageLoader loader;
	
	SmallLruCache(LayoutImageLoader loader, int initialCapacity, final float loadFactor, final boolean lruOrder) {
		super(initialCapacity, loadFactor, lruOrder);
		this.loader = loader;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) { 
        final boolean evict = size() > 5;
		
		if (evict) {
			loader.weakCache.put(eldest.getKey(), new WeakReference(eldest.getValue()));
			
			if (loader.weakCache.size() > 2) {
				loader.weakCache.clear();
			}
		}
		return evict;
	}
}
