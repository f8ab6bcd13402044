package com.uzmap.pkg.uzcore.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of a page's frame container (Widget): its frames are stacked children.
 */
public class BaseWidgetLayout extends FrameLayout {

    public BaseWidgetLayout(Context context) {
        super(context);
    }
}
