package com.uzmap.pkg.uzcore.security;

import java.util.List;

/**
 * Which pages may reach the bridge, from the app config's access origins: "*" lets every page,
 * no origin only local pages, else local pages and those under one of the origins.
 */
public final class AccessPolicy {

    private final List<String> origins;

    public AccessPolicy(List<String> origins) {
        this.origins = origins;
    }

    public boolean allowsAll() {
        return origins.contains("*");
    }

    public boolean isLocalOnly() {
        return origins.isEmpty();
    }

    public boolean allows(String pageUrl) {
        if (!pageUrl.startsWith("http")) {
            return true;
        }
        for (String origin : origins) {
            if (pageUrl.startsWith(origin)) {
                return true;
            }
        }
        return false;
    }
}
