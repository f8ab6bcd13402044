package com.uzmap.pkg.uzcore.resource;

import com.uzmap.pkg.common.cache.CacheManager;

/** The resources the app's windows share in memory; released when the entrance activity goes. */
public final class ResourceManager {

    private static final ResourceManager instance = new ResourceManager();

    public static ResourceManager getInstance() {
        return instance;
    }

    public void release() {
        CacheManager.getInstance().clear();
    }
}
