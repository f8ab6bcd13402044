package com.uzmap.pkg.browser;

import android.content.Context;

import com.uzmap.pkg.uzcore.frame.PageConfig;
import com.uzmap.pkg.uzcore.webview.BaseWebViewController;

/**
 * The web view PageViewFactory makes for a page that loads the default view (its PageConfig
 * policy set to 0).
 */
public class DefaultWebViewController extends BaseWebViewController {

    public DefaultWebViewController(int flags, Context context, PageConfig config) {
        super(flags, context, config);
    }
}
