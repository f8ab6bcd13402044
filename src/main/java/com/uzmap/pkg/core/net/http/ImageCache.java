/*
 * Keeps loaded bitmaps in memory by URL: put files an entry under its own url, and CacheEntry.copy
 * hands that url and bitmap to a UzHttpClient.ImageEntity.
 */
package com.uzmap.pkg.core.net.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.uzmap.pkg.uzkit.request.UzHttpClient;

/**
 * Images already loaded, kept in memory by URL (least recently used go first).
 */
public class ImageCache {
	/**
	 * Each entry counts as one, so a 33rd distinct URL evicts the least recently used.
	 */
	private final LruCache<String, CacheEntry> entries = new LruCache<String, CacheEntry>(32);

	public CacheEntry get(String url) {
		return entries.get(url);
	}

	public void put(CacheEntry entry) {
		entries.put(entry.url, entry);
	}

	public static class CacheEntry {
		public final String url;
		public final Bitmap bitmap;

		public CacheEntry(String url, Bitmap bitmap) {
			this.url = url;
			this.bitmap = bitmap;
		}

		public void copy(UzHttpClient.ImageEntity entity) {
			entity.url = url;
			entity.bitmap = bitmap;
		}
	}
}
