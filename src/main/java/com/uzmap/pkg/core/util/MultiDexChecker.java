package com.uzmap.pkg.core.util;

import android.os.Build;

/**
 * Whether the app's secondary dex files must be installed by hand.
 */
public final class MultiDexChecker {

    /** Before Android 5.0 (Dalvik) only the first dex file is loaded; ART loads them all. */
    public static boolean isRequired() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
