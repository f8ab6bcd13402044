package com.uzmap.pkg.common.ui;

import android.app.Activity;
import android.view.View;

/**
 * Turns the activity's immersive full screen (system bars hidden until swiped in) on or off.
 */
public final class ImmersiveUtil {

    static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    /** Only the immersive flags change; the decor view's other flags are kept. */
    public static void setImmersive(Activity activity, boolean immersive) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(immersive ? flags | IMMERSIVE : flags & ~IMMERSIVE);
    }
}
