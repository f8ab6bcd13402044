package com.uzmap.pkg.common.app;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * Flags of the app's own package.
 */
public final class AppFlags {

    /** Whether the app was built debuggable (android:debuggable). */
    public static boolean hasDebugFlag(Application app) {
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
