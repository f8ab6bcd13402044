/*
 * Converts dip values to pixels through the shared ScreenConfig instance.
 */
package com.uzmap.pkg.uzcore.navigation;

import com.uzmap.pkg.uzcore.ScreenConfig;

public final class DisplayUnits {

    public static int dipToPx(int dip) {
        return ScreenConfig.getInstance().dpToPx(dip);
    }
}
