package com.uzmap.pkg.common.util;

/**
 * Told when a page loaded by loadUrl has finished.
 */
public interface LoadCallback {

    void onLoadFinished(String url);
}
