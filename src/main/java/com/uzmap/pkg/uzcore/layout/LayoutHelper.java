package com.uzmap.pkg.uzcore.layout;

import android.widget.RelativeLayout;

/**
 * Layout params of views placed on a page.
 */
public final class LayoutHelper {

    /**
     * Relative params that may be fixed to the window ("ui_window") instead of scrolling with the
     * page.
     */
    public static class Params extends RelativeLayout.LayoutParams {

        private boolean fixed;

        public Params(int width, int height) {
            super(width, height);
        }

        public void setFixed(boolean fixed) {
            this.fixed = fixed;
        }
    }
}
