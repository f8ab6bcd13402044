package com.uzmap.pkg.uzcore.navigation;

import android.widget.RelativeLayout;

/**
 * Params of content placed between a navigation bar and a tab bar.
 */
public final class BarLayout {

    /**
     * fitsBars children get margins for the visible bars (see TabFrameLayout.addView).
     */
    public static class LayoutParams extends RelativeLayout.LayoutParams {

        private boolean fitsBars;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public boolean fitsBars() {
            return fitsBars;
        }

        public void setFitsBars(boolean fits) {
            fitsBars = fits;
        }
    }
}
