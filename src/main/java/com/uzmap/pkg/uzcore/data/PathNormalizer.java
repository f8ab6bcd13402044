package com.uzmap.pkg.uzcore.data;

/**
 * Tidies a URL's path before it is resolved: trimmed, backslashes made slashes and "/./" steps
 * dropped; the query is kept as it is.
 */
public final class PathNormalizer {

    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        path = path.replace('\\', '/');
        while (path.contains("/./")) {
            path = path.replace("/./", "/");
        }
        return query < 0 ? path : path + url.substring(query);
    }
}
