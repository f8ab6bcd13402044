package com.uzmap.pkg.common.cache;

import java.util.Hashtable;

/** Objects the app keeps in memory by key, dropped all at once on release or shutdown. */
public final class CacheManager {

    private static final CacheManager instance = new CacheManager();

    private final Hashtable<String, Object> entries = new Hashtable<String, Object>();

    public static CacheManager getInstance() {
        return instance;
    }

    public Object get(String key) {
        return entries.get(key);
    }

    public void put(String key, Object value) {
        entries.put(key, value);
    }

    public void clear() {
        entries.clear();
    }
}
