package com.uzmap.pkg.common.compat;

/**
 * Whether layout requests are being held back.
 */
public final class LayoutCompat {

    /** Nothing holds layout back, so pending requests are always reported. */
    public static boolean isLayoutSuppressed() {
        return false;
    }
}
