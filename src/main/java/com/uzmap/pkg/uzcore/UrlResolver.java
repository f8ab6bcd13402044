/*
 * Turns app URLs into file or asset locations and combines base and relative URLs.
 * resolveWidgetUrl classifies a normalized URL with ResourceUrl and prefixes the matching root
 * from WidgetPathResolver. resolveRelativeUrl and resolveUrlOrPath build a java.net.URL through
 * buildUrlInternal, which also trims leading dot segments and a backslash that follows a slash.
 * All members are static and keep no state.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.common.storage.AppPathUtils;
import com.uzmap.pkg.common.util.AssetUrlUtils;
import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.data.PathNormalizer;
import com.uzmap.pkg.uzcore.support.WidgetPathResolver;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.net.URL;

/**
 * Translates app-specific URL schemes into resource paths and resolves
 * relative URLs.
 */
public final class UrlResolver {

    // ---- URL detection ----

    public static boolean isInternalUrl(String url) {
        return ResourceUrl.isNavigable(url);
    }

    /**
     * Returns the URL without its query string, i.e. cut at the first
     * {@code ?} unless that is the first character.
     */
    public static String stripQuery(String url) {
        int index = url.indexOf("?");
        if (index > 0) {
            return url.substring(0, index);
        }
        return url;
    }

    public static boolean isInstalledUrl(final String url) {
        if (StringUtil.isEmpty(url))
            return false;

        return ResourceUrl.isInstalledWidget(url);
    }

    // ---- URL scheme checks ----

    public static boolean isLocalUrl(String url) {
        return ResourceUrl.isUzScheme(url);
    }

    // ---- URL resolution ----

    public static String resolveWidgetUrl(String url, UZWidgetInfo widgetInfo) {
        // Empty input gives null, and already-resolved URLs come back untouched. Anything else is
        // normalized once and tested scheme by scheme in this order, so the first matching branch
        // wins.
        if (StringUtil.isEmpty(url)) {
            return null;
        }
        if (ResourceUrl.isResolvedUrl(url)) {
            return url;
        }
        final String absPath = PathNormalizer.normalize(url);
        ResourceUrl resourceUrl = ResourceUrl.parse(absPath);

        final WidgetPathResolver pathHelper = WidgetPathResolver.get();
        String retUrl;

        if (resourceUrl.isWidgetUrl()) {
            if (widgetInfo != null) {
                String path = resourceUrl.getSchemeSpecificPart();
                retUrl = widgetInfo.widgetPath + path;
            } else {
                // A widget URL cannot be resolved without widget info, so it yields null.
                retUrl = null;
            }
        } else if (resourceUrl.isFileUrl()) {
            retUrl = handleFileUrl(absPath, resourceUrl);
        } else if (resourceUrl.isFsUrl()) {
            String path = resourceUrl.getSchemeSpecificPart();
            // Without widget info, the root for an empty id is used. The cache branch and the
            // final fallback do the same.
            String root = pathHelper.getWidgetRoot(widgetInfo != null ? widgetInfo.id : "");
            retUrl = root + path;
        } else if (resourceUrl.isBoxUrl()) {
            String path = resourceUrl.getSchemeSpecificPart();
            String root = pathHelper.getBoxRoot();
            retUrl = root + path;
        } else if (resourceUrl.isCacheUrl()) {
            String path = resourceUrl.getSchemeSpecificPart();
            String root = pathHelper.getCacheRoot(widgetInfo != null ? widgetInfo.id : "");
            retUrl = root + path;
        } else if (resourceUrl.isStoreUrl()) {
            String path = resourceUrl.getSchemeSpecificPart();
            String root = pathHelper.getStoreRoot();
            retUrl = root + path;
        } else if (resourceUrl.isContentUrl()) {
            retUrl = AssetUrlUtils.toAssetPath(resourceUrl.getUri());
        } else if (pathHelper.isKnownPath(absPath)) {
            retUrl = absPath;
        } else {
            // Anything unrecognized is taken as relative to the widget root: a normalized path
            // a/b.html becomes that root followed by a/b.html.
            String root = pathHelper.getWidgetRoot(widgetInfo != null ? widgetInfo.id : "");
            retUrl = root + absPath;
        }

        return retUrl;
    }

    public static String resolveRelativeUrl(String baseUrl, String relativeUrl) {
        // Empty URLs and URLs with a scheme are returned unchanged; only the base is normalized.
        if (StringUtil.isEmpty(relativeUrl) || ResourceUrl.hasScheme(relativeUrl)) {
            return relativeUrl;
        }
        return resolveUrlOrPath(PathNormalizer.normalize(baseUrl), relativeUrl, false);
    }


    public static String getAppRootPath() {
        return AppPathUtils.getPackagePath(AppRuntime.getInstance().getContext());
    }

    public static String resolveUrlOrPath(String baseUrl, String path, boolean relaxedRoot) {
        // An empty path and any exception both give an empty string, not null. The exception is
        // only printed.
        String resolvedPath = "";
        if (StringUtil.isEmpty(path)) {
            return resolvedPath;
        }
        try {
            final URL url = buildUrlInternal(baseUrl, path, relaxedRoot);
            String protocol = url.getProtocol();
            if (protocol.contains("http")) {
                resolvedPath = url.toExternalForm();
            } else {
                String file = url.getFile();
                resolvedPath = protocol + "://" + file;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resolvedPath;
    }

    public static URL buildUrl(String baseUrl, String path) throws Exception {
        return buildUrlInternal(baseUrl, path, false);
    }

    // ---- Internal helpers ----

    private static URL buildUrlInternal(String basePath, String relativePath, boolean treatAsRelative)
            throws Exception {
        URL url;
        if (!treatAsRelative && '?' == relativePath.charAt(0)) {
            int pos = basePath.lastIndexOf('?');
            if (-1 != pos) {
                basePath = basePath.substring(0, pos);
            }
            url = new URL(basePath + relativePath);
        } else {
            url = new URL(new URL(basePath), relativePath);
        }

        boolean adjusted = false;
        String adjustedPath = null;
        String file = url.getFile();
        // Only when the relative path was not absolute, leading /../ and /./ segments left by
        // resolution are stripped: /../x.html becomes /x.html.
        if (!relativePath.startsWith("/")) {
            while (file.startsWith("/.")) {
                if (file.startsWith("/../")) {
                    adjustedPath = file.substring(3);
                    adjusted = true;
                    file = adjustedPath;
                } else if (file.startsWith("/./") || file.startsWith("/.")) {
                    adjustedPath = file.substring(2);
                    adjusted = true;
                    file = adjustedPath;
                } else {
                    break;
                }
            }
        }

        int index = -1;
        // Each slash followed by a backslash collapses to a single slash: /a/\b becomes /a/b.
        while (-1 != (index = file.indexOf("/\\"))) {
            file = file.substring(0, index + 1) + file.substring(index + 2);
            adjustedPath = file;
            adjusted = true;
        }

        if (adjusted) {
            // The adjusted file is resolved against the resolved URL, so its scheme and host are
            // kept.
            return new URL(url, adjustedPath);
        }
        return url;
    }

    private static String handleFileUrl(String absPath, ResourceUrl resourceUrl) {
        String path = resourceUrl.getPath();

        // An empty path gives null. Asset paths keep the whole normalized URL, while other file
        // URLs are reduced to their path.
        if (path == null || path.trim().length() == 0)
            return null;
        if (path.contains("/android_asset/"))
            return absPath;
        return path;
    }
}
