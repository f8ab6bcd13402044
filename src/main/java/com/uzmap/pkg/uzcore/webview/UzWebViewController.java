package com.uzmap.pkg.uzcore.webview;

import android.content.Context;

import com.uzmap.pkg.uzcore.frame.PageConfig;

/**
 * The web view of an app page.
 */
public class UzWebViewController extends BaseWebViewController {

    public UzWebViewController(int flags, Context context, PageConfig config) {
        super(flags, context, config);
    }
}
