package com.uzmap.pkg.core.net.image;

import com.uzmap.pkg.core.net.http.ImageCache;

/**
 * Gets the outcome of an image load; entity is null when the load failed.
 */
public interface ImageResponseListener {
	void onResponse(boolean success, ImageCache.CacheEntry entity);
}
