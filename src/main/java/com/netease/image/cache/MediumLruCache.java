/*
 * Access-ordered map for BaseImageLoader that drops its least recently used entry once it holds
 * more than 50 entries. The dropped bitmap moves into the loader's weakCache as a WeakReference,
 * and weakCache is emptied whenever it passes 20 entries.
 */
package com.netease.image.cache;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
class MediumLruCache extends LinkedHashMap {
	
final BaseImageLoader loader;
	
	MediumLruCache(BaseImageLoader loader, int initialCapacity, final float loadFactor, final boolean lruOrder) {
		super(initialCapacity, loadFactor, lruOrder);
		this.loader = loader;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) { 
        // Checked after each insert, so the 51st entry removes the eldest and the map stays at 50.
        final boolean evict = size() > 50;
		
		if (evict) {
			loader.weakCache.put(eldest.getKey(), new WeakReference(eldest.getValue()));
			
			if (loader.weakCache.size() > 20) {
				loader.weakCache.clear();
			}
		}
		return evict;
	}
}
