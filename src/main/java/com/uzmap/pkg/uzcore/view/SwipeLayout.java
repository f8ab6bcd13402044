package com.uzmap.pkg.uzcore.view;

/**
 * Swipe gestures on a page.
 */
public final class SwipeLayout {

    public static class SwipeEvent {
        /** true when the swipe must go back even on a cached page. */
        public boolean forced;
    }
}
