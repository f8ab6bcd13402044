package com.uzmap.pkg.uzcore.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.widget.FrameLayout;

/**
 * A page's full-screen view (such as a video), shown by the activity until hide() is called.
 */
public class CustomView extends FrameLayout {

    private final CustomViewCallback callback;

    public CustomView(Context context, View content, CustomViewCallback callback) {
        super(context);
        this.callback = callback;
        addView(content);
    }

    /**
     * Tells the page the full-screen view is gone.
     */
    public void hide() {
        callback.onCustomViewHidden();
    }
}
