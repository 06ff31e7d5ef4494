/*
 * Keeps bitmaps strongly in an access-ordered map, while the base class holds them weakly by id.
 * Eviction drops the oldest strong reference, after which get can still return that bitmap only
 * until it is garbage collected.
 */
package com.norvara.browser.utils.image.cache.lru;

import android.graphics.Bitmap;

import com.norvara.browser.utils.image.cache.SizeLimitedBitmapCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruBitmapCache extends SizeLimitedBitmapCache {
	// access-ordered, so the first entry is the least recently used
	private final Map<String, Bitmap> lruMap = Collections.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.1f, true));

	public LruBitmapCache(int maxSize) {
		super(maxSize);
	}

	@Override
	public Bitmap get(String id) {
		// touch the entry to update its access order
		lruMap.get(id);
		return super.get(id);
	}

	@Override
	protected Reference<Bitmap> createReference(Bitmap bitmap) {
		return new WeakReference<Bitmap>(bitmap);
	}

	@Override
	public boolean put(String id, Bitmap bitmap) {
		boolean result  = false;
		// A bitmap too large for the budget stays out of lruMap, so only the weak reference keeps
		// it reachable.
		if (!super.put(id, bitmap)) {
			result = false;
		} else {
			lruMap.put(id, bitmap);
			result = true;
		}
		return result;
	}

	@Override
	protected int sizeOf(Bitmap bitmap) {
		// Bytes of pixel data: a 100 by 100 ARGB_8888 bitmap has 400 bytes per row, giving 40,000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	protected Bitmap evictOldest() {
		Bitmap recycled = null;
		// Iterating a synchronized map requires holding its lock. Returns null when the map is
		// empty.
		synchronized (lruMap) {
			Iterator<Map.Entry<String, Bitmap>> iter = lruMap.entrySet().iterator();
			if (iter.hasNext()) {
				recycled = iter.next().getValue();
				iter.remove();
			}
		}
		return recycled;
	}
}
