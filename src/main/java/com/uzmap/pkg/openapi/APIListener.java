package com.uzmap.pkg.openapi;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Gets the page events of a SuperWebview. The boolean calls return true when handled.
 */
public interface APIListener {

    void onPageStarted(WebViewProvider provider, String url, Bitmap favicon);

    void onPageFinished(WebViewProvider provider, String url);

    void onProgressChanged(WebViewProvider provider, int progress);

    void onReceivedTitle(WebViewProvider provider, String title);

    boolean onReceivedError(WebViewProvider provider, int errorCode, String description, String failingUrl);

    void onConsoleMessage(ConsoleMessage console);

    boolean shouldOverrideUrlLoading(WebViewProvider provider, String url);

    /** true stops a page (currentUrl) from reaching failingUrl, which the white list leaves out. */
    boolean shouldForbiddenAccess(String whiteList, String currentUrl, String failingUrl);

    /** A page's call to native code. */
    boolean onHtml5AccessRequest(WebViewProvider provider, UZModuleContext context);
}
