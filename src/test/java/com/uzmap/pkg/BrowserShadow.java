package com.uzmap.pkg;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the browser under Robolectric: a loaded page reports started and finished to the web
 * view's clients, and the scripts the engine evaluates are recorded.
 */
@Implements(WebView.class)
public class BrowserShadow extends ShadowWebView {

    public static final List<String> scripts = new ArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url.startsWith("javascript:")) {
            scripts.add(url.substring("javascript:".length()));
            return;
        }
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        super.evaluateJavascript(script, callback);
    }

    /** The web views shown under root, in drawing order: the last one is on top. */
    public static List<WebView> shownWebViews(View root) {
        List<WebView> found = new ArrayList<WebView>();
        collect(root, found);
        return found;
    }

    private static void collect(View v, List<WebView> found) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof WebView) {
            found.add((WebView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), found);
            }
        }
    }
}
