package com.uzmap.pkg.uzcore.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.common.util.LoadCallback;
import com.uzmap.pkg.common.util.MainThreadPoster;
import com.uzmap.pkg.common.util.ScriptCallback;
import com.uzmap.pkg.js.JsBridgeInterface;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.ResourceLoader;
import com.uzmap.pkg.uzcore.StringValueCallback;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.UzPlugin;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.WebViewCore;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.engine.callback.CallbackScripts;
import com.uzmap.pkg.uzcore.event.WebViewListener;
import com.uzmap.pkg.uzcore.external.FocusNavigator;
import com.uzmap.pkg.uzcore.external.WebErrorPages;
import com.uzmap.pkg.uzcore.frame.PageConfig;
import com.uzmap.pkg.uzcore.security.AccessPolicy;
import com.uzmap.pkg.uzcore.uzmodule.ModuleManager;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.internal.ModuleBridge;
import com.uzmap.pkg.uzcore.uzmodule.internal.ModuleHandler;
import com.uzmap.pkg.uzcore.view.CustomView;
import com.uzmap.pkg.uzkit.service.update.UpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The engine's web view. Its page events, from the WebViewClient and WebChromeClient it sets on
 * itself, go to the activity's WebViewCore and to its WebViewListener (the frame). The bridge
 * objects are registered by its ModuleManager, and every script sent to the page goes through
 * evaluateScript(String, ScriptCallback).
 */
public abstract class BaseWebViewController extends WebView implements WebViewController, WebViewProvider {

    private final int flags;
    private final PageConfig pageConfig;
    private final WebViewCore core;
    private final HashMap<String, UzPlugin> plugins = new HashMap<String, UzPlugin>();
    private ModuleManager moduleManager;
    private JsBridgeInterface bridge;
    private WebViewListener listener;
    private FocusNavigator focusCallback;
    private CustomView customView;
    private LoadCallback loadCallback;
    // read from the bridge thread, where WebView.getUrl may not be called
    private volatile String pageUrl;
    // 0 nothing loaded, 1 loading, 2 finished; page state 1 shown, 2 hidden
    private int loadState, pageState;
    private boolean initialized, destroyed, scrollEnabled = true, scrolling;

    /**
     * flags are the features hasFeatureFlag tells; context must be the activity.
     */
    public BaseWebViewController(int flags, Context context, PageConfig config) {
        super(context);
        this.flags = flags;
        pageConfig = config;
        core = WebViewCore.obtain((Activity) context);
        WebSettings s = getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setAllowFileAccess(true);
        setUserAgent(core.getUserAgent(), null);
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
        moduleManager = new ModuleManager(this);
        moduleManager.init(true, null);
    }

    private class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageUrl = url;
            loadState = 1;
            core.onPageStarted(BaseWebViewController.this, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadState = 2;
            if (listener != null) {
                listener.onPageFinished(BaseWebViewController.this, url);
            }
            if (loadCallback != null) {
                loadCallback.onLoadFinished(url);
                loadCallback = null;
            }
            // The frame (listener) shows its window once loaded, and the root page's first frame
            // reaches WebViewCore.handleFirstPageFinish that way (Widget.showWidget).
            core.onPageFinished(BaseWebViewController.this, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AccessPolicy access = getAppConfig().getAccessPolicy();
            if (!access.allowsAll() && !access.allows(url)
                    && core.onForbiddenAccess(getAppConfig().appId, pageUrl, url)) {
                return true;
            }
            return core.onShouldOverrideUrl(BaseWebViewController.this, url);
        }

        /**
         * A D-pad key the page does not consume moves the focus to the web view that way.
         */
        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            int key = event.getKeyCode();
            if (event.getAction() == KeyEvent.ACTION_DOWN && key >= KeyEvent.KEYCODE_DPAD_UP
                    && key <= KeyEvent.KEYCODE_DPAD_RIGHT) {
                FocusNavigator.findNextFocus(BaseWebViewController.this, BaseWebViewController.this,
                        (ViewGroup) getRootView(), key);
            } else {
                super.onUnhandledKeyEvent(view, event);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return ResourceLoader.load(plugins.values(), Uri.parse(url));
        }

        /**
         * An error nobody handles shows the error page in place of the failing one.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (!core.onReceivedError(BaseWebViewController.this, errorCode, description, failingUrl)) {
                loadDataWithBaseURL(failingUrl, WebErrorPages.errorPageForUrl(failingUrl), "text/html", "utf-8", null);
            }
        }
    }

    private class ChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            core.onProgressChanged(BaseWebViewController.this, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            core.onPageTitle(BaseWebViewController.this, title);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            if (bridge == null) {
                return false;
            }
            bridge.onConsoleMessage(cm);
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            customView = new CustomView(getContext(), view, callback);
            if (!core.onShowCustomView(customView, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)) {
                customView.hide();
                customView = null;
            }
        }

        @Override
        public void onHideCustomView() {
            customView = null;
            core.hideCustomView();
        }
    }

    /** A callback the page calls as name.call(value). */
    public static class NamedCallback {
        private final StringValueCallback callback;

        NamedCallback(StringValueCallback callback) {
            this.callback = callback;
        }

        @JavascriptInterface
        public void call(String value) {
            callback.onReceiveValue(value);
        }
    }

    // ---- loading ----

    @Override
    public void loadPageUrl(String url) {
        // a file path (what fs://, box:// and cache:// resolve to) loads as a file URL, a page an
        // applied smart update holds from the update
        pageUrl = UpdateService.pageUrl(url != null && url.startsWith("/") ? "file://" + url : url);
        loadUrl(pageUrl);
    }

    @Override
    public void loadPathOrUrl(String url) {
        loadPageUrl(url);
    }

    /**
     * Resolves url against the page first (relative, widget://, fs://...).
     */
    @Override
    public void resolveAndLoad(String url) {
        loadPageUrl(resolveUrl(url));
    }

    @Override
    public void loadUrl(String url, LoadCallback callback) {
        loadCallback = callback;
        loadPageUrl(url);
    }

    @Override
    public String resolveUrl(String url) {
        AppConfigInfo config = getAppConfig();
        return UrlResolver.resolveWidgetUrl(UrlResolver.resolveRelativeUrl(pageUrl, url), config.getWidgetInfo());
    }

    @Override
    public void reloadPage() {
        onResume();
        reload();
    }

    @Override
    public void stopLoadingPage() {
        stopLoading();
    }

    @Override
    public String getPageUrl() {
        return pageUrl;
    }

    @Override
    public String getCurrentUrl() {
        return getUrl();
    }

    @Override
    public String getWebViewUrl() {
        return getUrl();
    }

    @Override
    public int getLoadState() {
        return loadState;
    }

    @Override
    public boolean isReady() {
        return loadState == 2;
    }

    @Override
    public boolean hasBackHistory() {
        return canGoBack();
    }

    @Override
    public int getCurrentIndex() {
        return copyBackForwardList().getCurrentIndex();
    }

    // ---- scripts ----

    /**
     * The one way scripts reach the page; callable from any thread.
     */
    @Override
    public void evaluateScript(final String script, final ScriptCallback callback) {
        MainThreadPoster.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                if (!destroyed) {
                    evaluateJavascript(script, callback);
                }
            }
        });
    }

    @Override
    public void evaluateScript(String script) {
        evaluateScript(script, null);
    }

    @Override
    public void evaluateJs(String code) {
        evaluateScript(code, null);
    }

    @Override
    public void runScript(String script) {
        evaluateScript(script, null);
    }

    @Override
    public void execute(String jsCode, String scheme) {
        evaluateScript(jsCode, null);
    }

    /**
     * Answers the page's callback code with result, or with {"msg": error} as its error.
     */
    @Override
    public boolean dispatchResult(int code, JSONObject result, String error) {
        evaluateScript(error == null ? CallbackScripts.successScript(result, code, true)
                : CallbackScripts.errorScript(result, new JSONObject(Collections.singletonMap("msg", error)), code, true));
        return !destroyed;
    }

    // ---- bridge, modules and plugins ----

    @Override
    public void addJsInterface(Object object, String name) {
        addJavascriptInterface(object, name);
        if (object instanceof JsBridgeInterface) {
            bridge = (JsBridgeInterface) object;
        }
    }

    @Override
    public void removeJsInterface(String name) {
        removeJavascriptInterface(name);
    }

    @Override
    public void registerCallback(String name, StringValueCallback callback) {
        addJavascriptInterface(new NamedCallback(callback), name);
    }

    @Override
    public void bindPlugin(UzPlugin plugin, String name) {
        plugins.put(name, plugin);
        plugin.setJsBridge(this);
    }

    @Override
    public ModuleManager getModuleManager() {
        return moduleManager;
    }

    @Override
    public void setModuleManager(ModuleManager manager) {
        moduleManager = manager;
    }

    @Override
    public ModuleManager getRootModule() {
        return moduleManager;
    }

    @Override
    public Object execModuleMethod(String modId, String funName, UZModuleContext cxt) {
        return moduleManager.invoke(modId, funName, cxt);
    }

    @Override
    public void setModuleHandler(ModuleHandler moduleHandler) {
    }

    @Override
    public void attachModuleBridge(ModuleBridge moduleBridge, boolean isMainPage) {
    }

    @Override
    public AppConfigInfo getAppConfig() {
        return pageConfig.getAppConfig();
    }

    @Override
    public PageConfig getPageConfig() {
        return pageConfig;
    }

    @Override
    public WebViewProvider getProvider() {
        return this;
    }

    @Override
    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public WebViewListener getEventListener() {
        return listener;
    }

    /**
     * The name of the frame that shows this page.
     */
    @Override
    public String getName() {
        return listener != null ? listener.getFrameName() : null;
    }

    @Override
    public void finishSetup() {
        initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean hasFeatureFlag(int flag) {
        return (flags & flag) != 0;
    }

    // ---- life ----

    @Override
    public void onShow() {
        pageState = 1;
        onResume();
    }

    @Override
    public void onHide() {
        pageState = 2;
        onPause();
    }

    @Override
    public int getPageState() {
        return pageState;
    }

    /**
     * The page leaves the screen; reloadPage brings it back.
     */
    @Override
    public void onDestroyView() {
        onPause();
    }

    @Override
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        moduleManager.destroy();
        for (UzPlugin plugin : plugins.values()) {
            plugin.destroy();
        }
        plugins.clear();
        super.destroy();
    }

    @Override
    public void recycle() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        destroy();
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public boolean isAlive() {
        return !destroyed;
    }

    @Override
    public boolean isFullscreen() {
        return customView != null;
    }

    // ---- settings ----

    /**
     * The platform's default user agent followed by preFix and userAgent.
     */
    @Override
    public void setUserAgent(String userAgent, String preFix) {
        getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(getContext()) + " "
                + (preFix != null ? preFix : "") + userAgent);
    }

    @Override
    public void setLoadImages(boolean load) {
        getSettings().setLoadsImagesAutomatically(load);
    }

    @Override
    public void setCacheEnabled(boolean enable) {
        getSettings().setCacheMode(enable ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Returns whether the setting changed.
     */
    @Override
    public boolean setZoomEnabled(boolean enabled) {
        WebSettings s = getSettings();
        boolean changed = s.supportZoom() != enabled;
        s.setSupportZoom(enabled);
        s.setBuiltInZoomControls(enabled);
        s.setDisplayZoomControls(false);
        return changed;
    }

    @Override
    public boolean setDrawCacheEnabled(boolean enabled) {
        boolean changed = isDrawingCacheEnabled() != enabled;
        setDrawingCacheEnabled(enabled);
        return changed;
    }

    /**
     * PageGroupView passes a visibility: 0 for the page shown, 4 (INVISIBLE) for the one left,
     * which then stops drawing.
     */
    @Override
    public void setPageVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void setLayerType(int type) {
        setLayerType(type, null);
    }

    // ---- views ----

    @Override
    public View getContentView() {
        return this;
    }

    /**
     * front puts view above the page's other child views, else below them.
     */
    @Override
    public void addChildView(View view, boolean front) {
        addView(view, front ? -1 : 0);
    }

    /**
     * add false removes view; overlay raises it above the other child views.
     */
    @Override
    public void addViewWithParams(View view, ViewGroup.LayoutParams layout, String param, boolean add, boolean overlay) {
        if (!add) {
            removeView(view);
            return;
        }
        addView(view, layout);
        if (overlay) {
            view.bringToFront();
        }
    }

    /**
     * upScroll: the view scrolls with the page, else it stays fixed over it.
     */
    @Override
    public void attachOverlayView(View view, boolean upScroll) {
        if (upScroll) {
            addView(view);
        } else {
            ((ViewGroup) getParent()).addView(view);
        }
    }

    /**
     * Shows the image file at url behind the page, on this view when upScroll, else on the frame.
     */
    @Override
    public void setBackgroundImage(String url, boolean upScroll) {
        Drawable image = Drawable.createFromPath(Uri.parse(url).getPath());
        (upScroll ? this : (View) getParent()).setBackground(image);
    }

    /**
     * Saves bitmap, or a snapshot of the page when it is null, as PNG; autoDel deletes the file
     * when the process exits.
     */
    @Override
    public void saveSnapshot(String savePath, Bitmap bitmap, boolean autoDel) {
        Bitmap shot = bitmap;
        if (shot == null) {
            shot = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(shot));
        }
        File file = new File(savePath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (autoDel) {
            file.deleteOnExit();
        }
    }

    // ---- scrolling and focus ----

    @Override
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean isScrollAllowed(int curX, int curY) {
        return scrollEnabled;
    }

    @Override
    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * A finger moving over the page scrolls it only while scrolling is allowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scrolling = event.getActionMasked() == MotionEvent.ACTION_MOVE;
        if (scrolling && !isScrollAllowed(getScrollX(), getScrollY())) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isWithinBounds(int x, int y) {
        Rect bounds = new Rect();
        getHitRect(bounds);
        return bounds.contains(x, y);
    }

    /**
     * The screen position of the edge given as a Gravity (TOP, BOTTOM, LEFT or RIGHT), which
     * FocusNavigator compares between web views.
     */
    @Override
    public int getEdgeOnScreen(int edge) {
        int[] at = new int[2];
        getLocationOnScreen(at);
        switch (edge) {
            case Gravity.TOP:
                return at[1];
            case Gravity.BOTTOM:
                return at[1] + getHeight();
            case Gravity.LEFT:
                return at[0];
            default:
                return at[0] + getWidth();
        }
    }

    @Override
    public FocusNavigator getFocusNavigator() {
        return focusCallback;
    }

    @Override
    public void setFocusNavigator(FocusNavigator cb) {
        focusCallback = cb;
    }
}
