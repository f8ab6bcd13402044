package com.uzmap.pkg.uzcore.event;

import com.uzmap.pkg.uzcore.WebViewController;

/**
 * The frame that hosts a web view: it names the page and hears when a page has finished loading.
 */
public interface WebViewListener {

    String getFrameName();

    void onPageFinished(WebViewController view, String url);
}
