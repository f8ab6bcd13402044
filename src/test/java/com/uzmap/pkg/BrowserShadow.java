package com.uzmap.pkg;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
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

    /** Starts the entrance activity and runs the main looper until the top web view has loaded a page. */
    public static EntranceActivity launch() throws InterruptedException {
        return start().get();
    }

    public static ActivityController<EntranceActivity> start() throws InterruptedException {
        scripts.clear();
        // Robolectric runs view animations by itself unless told not to, and then View.onAnimationEnd,
        // which page switches wait for, never comes (the setting stays for the tests run after)
        ShadowView.setUseRealViewAnimations(true);
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        long end = System.currentTimeMillis() + 20000;
        while (top(root) == null || top(root).getUrl() == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the start page did not load");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        settle(root);
        return controller;
    }

    /**
     * Runs the main looper and draws frames for a second, so that view animations, which end only
     * when their view is drawn, run to their end.
     */
    public static void settle(View root) {
        settle(root, 1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper and draws frames for ms milliseconds. */
    public static void settle(View root, int ms) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        for (long end = SystemClock.uptimeMillis() + ms; SystemClock.uptimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (attachInfo != null) {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            }
            root.draw(canvas);
        }
    }

    public static WebView top(View root) {
        List<WebView> views = shownWebViews(root);
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** The web views shown under root, in drawing order: the last one is on top. */
    public static List<WebView> shownWebViews(View root) {
        return webViews(root, true);
    }

    public static List<WebView> webViews(View root, boolean shownOnly) {
        List<WebView> found = new ArrayList<WebView>();
        collect(root, found, shownOnly);
        return found;
    }

    private static void collect(View v, List<WebView> found, boolean shownOnly) {
        if (shownOnly && !v.isShown()) {
            return;
        }
        if (v instanceof WebView) {
            found.add((WebView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), found, shownOnly);
            }
        }
    }
}
