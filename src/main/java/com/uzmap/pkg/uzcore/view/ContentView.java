package com.uzmap.pkg.uzcore.view;

import android.content.Context;

/**
 * The activity's content view. The activity sets it as its content and hands it to
 * WebViewCore.setContentView before initDelegate, so WidgetManager can add the pages to it.
 */
public class ContentView extends ContentLayout {

    public ContentView(Context context) {
        super(context);
    }
}
