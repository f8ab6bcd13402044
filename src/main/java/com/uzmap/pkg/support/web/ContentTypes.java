package com.uzmap.pkg.support.web;

/**
 * Content types for guessing file names of web resources.
 */
public final class ContentTypes {

    /**
     * No content type: URLUtil.guessFileName then keeps the URL's own extension ("main.js" stays
     * "main.js").
     */
    public static final String mimeType = null;
}
