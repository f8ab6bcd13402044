package com.uzmap.pkg.common.util;

import android.net.Uri;

/**
 * Maps the app's content URLs onto its assets.
 */
public final class AssetUrlUtils {

    static final String ASSET_ROOT = "file:///android_asset";

    /**
     * The asset URL of the content URL's path: content://host/widget/index.html gives
     * file:///android_asset/widget/index.html.
     */
    public static String toAssetPath(Uri uri) {
        String path = uri != null ? uri.getPath() : null;
        if (StringUtil.isEmpty(path)) {
            return ASSET_ROOT + "/";
        }
        return ASSET_ROOT + (path.startsWith("/") ? path : "/" + path);
    }
}
