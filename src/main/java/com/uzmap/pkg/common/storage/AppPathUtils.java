package com.uzmap.pkg.common.storage;

import android.content.Context;

/**
 * Where the app keeps its own files.
 */
public final class AppPathUtils {

    /** The app's private data directory, e.g. /data/data/&lt;package&gt;. */
    public static String getPackagePath(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
