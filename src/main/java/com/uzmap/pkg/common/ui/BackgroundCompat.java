/*
 * Hands the drawable straight to View.setBackground, so passing null removes the view's current
 * background.
 */
package com.uzmap.pkg.common.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background drawable.
 */
public final class BackgroundCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
