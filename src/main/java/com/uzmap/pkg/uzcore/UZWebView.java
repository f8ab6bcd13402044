/*
 * Declares a marker type that adds no members beyond those it inherits from WebContent.
 */
package com.uzmap.pkg.uzcore;

public interface UZWebView extends WebContent {

}
