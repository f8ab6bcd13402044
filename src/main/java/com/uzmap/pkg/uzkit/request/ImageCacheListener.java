/*
 * Adapts image-cache responses to a simpler callback by copying any cache entry into a fresh
 * ImageEntity. onFinish therefore never receives null, only an empty entity when no entry came
 * back.
 */
package com.uzmap.pkg.uzkit.request;

import com.uzmap.pkg.core.net.image.ImageResponseListener;
import com.uzmap.pkg.core.net.http.ImageCache;

public abstract class ImageCacheListener implements ImageResponseListener {

	@Override
	public final void onResponse(boolean success, ImageCache.CacheEntry entity) {
		final UzHttpClient.ImageEntity imageEntity = new UzHttpClient.ImageEntity();
		if (entity != null) {
			entity.copy(imageEntity);
		}
		onFinish(success, imageEntity);
	}

	public abstract void onFinish(boolean success, UzHttpClient.ImageEntity entity);
}
