package com.uzmap.pkg.openapi;

/**
 * The web view of a page, as handed to an APIListener with that page's events.
 */
public interface WebViewProvider {
}
