package com.uzmap.pkg.common.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.uzmap.pkg.common.graphics.IconLoader;
import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * Applies a window's style (its bgColor: a colour, or the path of an image) as the view's
 * background.
 */
public final class ViewStyler {

    /** An empty style leaves the view as it is; an image that cannot be read too. */
    public static void apply(View view, String style) {
        if (StringUtil.isEmpty(style)) {
            return;
        }
        if (UZCoreUtil.isColor(style)) {
            view.setBackgroundColor(UZCoreUtil.parseColor(style));
        } else {
            Drawable image = IconLoader.loadPath(style);
            if (image != null) {
                view.setBackground(image);
            }
        }
    }
}
