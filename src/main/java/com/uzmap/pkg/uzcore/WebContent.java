/*
 * Declares the web view operations that the frame code drives. These cover loading by URL with
 * headers, raw data or data with a base URL, running scripts with a callback, moving through
 * history, pausing timers, scrolling and scroll bars, and reading the title, progress, URL and
 * favicon. Because it extends JsBridge, one implementing object serves for both page control and
 * script bridging.
 */
package com.uzmap.pkg.uzcore;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.common.util.ScriptCallback;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.frame.PageConfig;

import java.util.Map;

/**
 * Web view operations a frame uses, plus the JsBridge calls. Method names follow
 * android.webkit.WebView; isReady and getPageConfig have no counterpart there.
 */
public interface WebContent extends JsBridge {

    void addView(View child);

    void addViewWithParams(View view, ViewGroup.LayoutParams layout, String param,
            boolean add, boolean overlay);

    /**
     * The script's outcome comes back through the ScriptCallback, not through a return value, so
     * callers must not expect a result when this call returns.
     */
    void evaluateScript(String script,
            ScriptCallback callback);

    void destroy();

    void stopLoading();

    void pauseTimers();

    void resumeTimers();

    /**
     * Both paging calls report success as a boolean. Each takes a flag naming the far end of the
     * page, top or bottom.
     */
    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    void setVerticalScrollBarEnabled(boolean enable);

    void setHorizontalScrollBarEnabled(boolean enable);

    void setUserAgent(String userAgent, String preFix);

    void setLoadImages(boolean load);

    void loadData(String data, String mime, String encode);

    void loadDataWithBaseURL(String base, String data, String mime,
            String encode, String history);

    void loadUrl(String url, Map<String, String> header);

    String getTitle();

    int getProgress();

    void clearHistory();

    void clearCache(boolean includeDiskFiles);

    String getUrl();

    void reload();

    Bitmap getFavicon();

    boolean canGoForward();

    boolean canGoBack();

    boolean canGoBackOrForward(int steps);

    void goForward();

    void goBack();

    void goBackOrForward(int steps);

    void onShow();

    void onHide();

    void setOverScrollMode(int mode);

    PageConfig getPageConfig();

    boolean isReady();

}
