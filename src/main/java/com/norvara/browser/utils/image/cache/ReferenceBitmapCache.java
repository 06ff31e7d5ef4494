/*
 * Maps string ids to bitmaps through references made by the subclass, so the reference type chosen
 * decides how long a stored bitmap survives. The map is synchronized, so each single call is safe
 * across threads.
 */
package com.norvara.browser.utils.image.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class ReferenceBitmapCache {
	private final Map<String, Reference<Bitmap>> references = Collections.synchronizedMap(new HashMap<String, Reference<Bitmap>>());

	public boolean put(String id, Bitmap bitmap) {
		references.put(id, createReference(bitmap));
		return true;
	}

	public Bitmap get(String id) {
		Reference<Bitmap> bitmapReference = references.get(id);
		// Null both when the id was never stored and when its referent has been cleared.
		return bitmapReference != null ? bitmapReference.get() : null;
	}

	protected abstract Reference<Bitmap> createReference(Bitmap bitmap);
}
