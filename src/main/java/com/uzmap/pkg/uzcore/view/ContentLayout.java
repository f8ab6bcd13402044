package com.uzmap.pkg.uzcore.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layout the pages (Widgets) are added to, one above the other.
 */
public class ContentLayout extends FrameLayout {

    public ContentLayout(Context context) {
        super(context);
    }
}
