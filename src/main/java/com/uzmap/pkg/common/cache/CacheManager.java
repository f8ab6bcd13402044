package com.uzmap.pkg.common.cache;

import java.util.Hashtable;

/** The objects the app keeps in memory, dropped all at once on release or shutdown. */
public final class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private final Hashtable<String, Object> entries = new Hashtable<String, Object>();

    public static CacheManager getInstance() {
        return instance;
    }

    public void clear() {
        entries.clear();
    }
}
