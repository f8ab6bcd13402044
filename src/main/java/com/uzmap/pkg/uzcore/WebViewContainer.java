/*
 * Extends the web view contract with its content view, focus handling and navigator, recycling,
 * loading by path or URL, screen edge lookup and removal of named script interfaces.
 */
package com.uzmap.pkg.uzcore;

import android.view.View;
import android.view.ViewParent;

import com.uzmap.pkg.uzcore.external.FocusNavigator;

public interface WebViewContainer extends UZWebView {

    View getContentView();

    FocusNavigator getFocusNavigator();

    void setFocusNavigator(FocusNavigator cb);

    void recycle();

    void loadPathOrUrl(String url);

    String getWebViewUrl();

    void clearFocus();

    int getEdgeOnScreen(int edge);

    boolean requestFocus();

    boolean isFocused();

    ViewParent getParent();

    /** Makes obj a global object of the page, under name (addJavascriptInterface). */
    void addJsInterface(Object obj, String name);

    void removeJsInterface(String name);
}
