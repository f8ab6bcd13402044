package com.uzmap.pkg.uzcore;

import android.widget.RelativeLayout;

/**
 * The place of a frame group in its window, given as ready layout params.
 */
public class FrameRect extends WidgetLayout {

    public FrameRect(RelativeLayout.LayoutParams lp) {
        super(lp);
    }
}
