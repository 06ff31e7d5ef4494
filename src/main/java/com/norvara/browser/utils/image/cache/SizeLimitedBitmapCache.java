/*
 * Adds a byte budget on top of the reference map. Stored bitmaps are kept strongly in insertion
 * order, and the subclass picks which one to evict when a new bitmap would exceed the limit.
 */
package com.norvara.browser.utils.image.cache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SizeLimitedBitmapCache extends ReferenceBitmapCache {
	private final int maxSize;
	private final AtomicInteger currentSize;
	private final List<Bitmap> bitmaps = Collections.synchronizedList(new LinkedList<Bitmap>());

	public SizeLimitedBitmapCache(int maxSize) {
		this.maxSize = maxSize;
		currentSize = new AtomicInteger();
	}

	@Override
	public boolean put(String id, Bitmap bitmap) {
		boolean result = false;
		int valueSize = sizeOf(bitmap);
		int sizeLimit = getMaxSize();
		int curSize = currentSize.get();
		// the bitmap this id held until now leaves the budget with its reference
		Bitmap previous = super.get(id);
		if (previous != null && bitmaps.remove(previous))
			curSize = currentSize.addAndGet(-sizeOf(previous));

		// A bitmap at or above the whole limit is neither counted nor strongly held, and the call
		// returns false, though its reference is still stored below.
		if (valueSize < sizeLimit) {
			// evict entries until the new bitmap fits
			while (curSize + valueSize > sizeLimit) {
				// Example: with limit 100, 80 used and a 30-byte bitmap, 110 > 100, so entries are
				// evicted until the sum fits. Only evicted bitmaps still found in the list lower
				// the count.
				Bitmap removed = evictOldest();
				if (removed == null)
					break;
				if (bitmaps.remove(removed))
					curSize = currentSize.addAndGet(-sizeOf(removed));

			}

			bitmaps.add(bitmap);
			currentSize.addAndGet(valueSize);
			result = true;
		}

		super.put(id, bitmap);
		return result;
	}

	protected int getMaxSize() {
		return maxSize;
	}

	protected abstract int sizeOf(Bitmap bitmap);
	protected abstract Bitmap evictOldest();
}
