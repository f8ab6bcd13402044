package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;

import com.uzmap.pkg.common.util.Logger;
import com.uzmap.pkg.common.util.MainThreadPoster;
import com.uzmap.pkg.common.activity.ActivityHelper;
import com.uzmap.pkg.common.ui.ImmersiveUtil;
import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzapp.AppSettings;
import com.uzmap.pkg.uzcore.annotation.InstanceMethod;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.view.ContentView;
import com.uzmap.pkg.uzcore.view.CustomView;
import com.uzmap.pkg.uzcore.view.StatusBar;
import com.uzmap.pkg.uzcore.view.StatusBar.StatusBarCallback;
import com.uzmap.pkg.uzcore.view.StatusBar.StatusBarOptions;
import com.uzmap.pkg.uzcore.resource.ResourceManager;
import com.uzmap.pkg.uzcore.external.AndroidVersion;
import com.uzmap.pkg.uzcore.uzmodule.ActivityResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.context.ModuleCallback;
import com.uzmap.pkg.uzkit.ui.FlagOptions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * Core class for web view provider.
 * <p>
 * Obtain an instance by way of
 * {@link WebViewCore#getInstance(android.app.Activity)}.
 * <p>
 * It register a listener to achieve the external call with a
 * {@link PageListener}.
 */
public class WebViewCore {

    /**
     * One core per activity, keyed by UZCoreUtil.activityToStr. The map is static, so an entry
     * lives until onDestroy unregisters it. Hashtable keeps single put/get/remove calls
     * synchronized.
     */
    private static Hashtable<String, WebViewCore> coreByActivity = new Hashtable<String, WebViewCore>();
    private static boolean busy;

    /**
     * Shared by every core in the process, not per activity. onHandleIntent sets it for flag 22,
     * and onDestroy clears it again.
     */
    static boolean handlerIntentOnce = false;

    private WidgetManager delegate;
    private Activity activity;
    private ContentView contentView;
    private ActivityResult pendingActivityResult;
    private PageListener listener;
    private AppRuntime runtime;
    private String extraJson;

    private boolean firstPageFinished;

    private String pendingAuthCode;

    protected ActivityHelper helper;

    /**
     * Private so that getInstance is the only way to create a core, which keeps the registry in
     * step.
     */
    private WebViewCore(Activity act) {
        this.activity = act;
        this.runtime = AppRuntime.getInstance();
        this.helper = new ActivityHelper();
        this.helper.attach(act);
    }

    /**
     * Obtain an instance of {@link WebViewCore};
     * 
     * @param activity
     *            A container of web views.
     */
    public static WebViewCore getInstance(Activity activity) {
        // A null activity yields null rather than an unregistered core.
        if (activity == null) {
            return null;
        }
        // Find or create. Later calls for the same activity return the same core until onDestroy
        // unregisters it.
        WebViewCore core = find(activity);
        if (core == null) {
            core = new WebViewCore(activity);
            register(activity, core);
        }
        return core;
    }

    private static void register(Activity act, WebViewCore core) {
        String key = UZCoreUtil.activityToStr(act);
        coreByActivity.put(key, core);
    }

    /**
     * Same result as getInstance, including null for a null activity.
     */
    public static WebViewCore obtain(Activity act) {
        if (act == null) {
            return null;
        }
        return getInstance(act);
    }

    private static void unregister(Activity act) {
        String key = UZCoreUtil.activityToStr(act);
        coreByActivity.remove(key);
    }

    private static WebViewCore find(Activity act) {
        String key = UZCoreUtil.activityToStr(act);
        return coreByActivity.get(key);
    }

    public static void markBusy() {
        busy = true;
    }

    public static void markIdle() {
        busy = false;
    }

    public static boolean isBusy() {
        return busy;
    }

    public ContentView getContentView() {
        return contentView;
    }

    /**
     * Get activity result.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Single use: the callback is cleared after its first delivery, whatever the request code.
        // Later results are dropped until startActivityForResult registers a new one.
        if (pendingActivityResult != null) {
            pendingActivityResult.onActivityResult(requestCode, resultCode, data);
            pendingActivityResult = null;
        }
    }

    /**
     * The activity's permission results: the granted and the denied go to a PermissionCallback.
     */
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>(), denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        PermissionCallback callback = new PermissionCallback(activity);
        callback.onPermissionsGranted(requestCode, granted);
        callback.onPermissionsDenied(requestCode, denied);
    }

    /**
     * Get the console output.
     */
    @InstanceMethod
    public final void onConsoleMessage(int level, String console, ConsoleMessage msg) {
        // Every message is logged. Error-level ones also go to onJsError, which forwards them only
        // when debuggable. In special mode the status bar receives a report as well.
        Logger.log(level, console);
        if (level == Log.ERROR) {
            onJsError(console);
        }
        if (listener != null) {
            listener.deliverConsoleMessage(msg);
        }
        if (isSpecialMode()) {
            StatusBar.getInstance(activity).report(level, "app3c", console);
        }
    }

    /**
     * Reports an engine error the way an error-level console message is reported.
     */
    public final void logError(String message) {
        Logger.log(Log.ERROR, message);
        onJsError(message);
        if (isSpecialMode()) {
            StatusBar.getInstance(activity).report(Log.ERROR, "app3c", message);
        }
    }

    /**
     * The listener may forbid a module method to the app (requestShouldForbiddenAccess).
     */
    public final boolean isApiBlocked(String pageUrl, String module, String method) {
        return listener != null && listener.requestShouldForbiddenAccess(getAppConfig().appId, module, method);
    }

    /**
     * Back on the cached root page: in special mode the status bar shows again, as after the
     * first page.
     */
    void onReturnToRoot() {
        if (isSpecialMode()) {
            showStatusBar(new StatusBarOptions(0), true);
        }
    }

    /**
     * Used to pass the event to js.
     * 
     * @param code
     *            Must be a code supported by {@link EventNameMap}
     * @param extra
     *            Event context.
     */
    public final void sendJsEvent(int code, JSONObject extra) {
        // With no delegate yet, the event is dropped without notice.
        if (delegate != null) {
            EventContext eventContext = new EventContext(null, null);
            eventContext.eventType = code;
            eventContext.extraJson = extra;
            delegate.notifyEvent(eventContext);
        }
    }

    /**
     * Set option
     */
    public void setOption(int code, boolean value) {
        if (delegate != null) {
            delegate.setWidgetFlag(code, value);
        }
    }

    /**
     * Set an intent.
     * 
     * @param intent
     *            Android Intent
     */
    public final void dispatchIntent(Intent intent) {
        if (delegate != null) {
            delegate.dispatchIntent(intent);
        }
    }

    /**
     * Get the progress changed.
     */
    @InstanceMethod
    public final void onProgressChanged(WebViewController view, int newProgress) {
        if (listener != null) {
            listener.deliverProgressChanged(view.getProvider(), newProgress);
        }
    }

    /**
     * Get the event which name of 'html5' from webview.
     */
    public final void onHtml5Event(WebViewController view, EventContext ctx) {
        // The listener is told before the delegate dispatches the same context.
        if (listener != null) {
            listener.deliverHtml5Event(view, ctx.eventType, ctx.getExtraValue());
        }
        if (delegate != null) {
            delegate.notifyEvent(ctx);
        }
    }

    /**
     * Get the page finished event from webview.
     */
    @InstanceMethod
    public final void onPageFinished(WebViewController view, String url) {
        if (listener != null) {
            listener.deliverPageFinished(view.getProvider(), url);
        }
    }

    @InstanceMethod
    public final void onPageStarted(WebViewController view, String url, Bitmap favicon) {
        if (listener != null) {
            listener.deliverPageStarted(view.getProvider(), url, favicon);
        }
    }

    public void initDelegate(AppConfigInfo config) {
        // The delegate is created and the root page opened only on the first call. Later calls,
        // even with another config, do nothing.
        if (delegate == null) {
            delegate = new WidgetManager(this);
            delegate.openRootPage(config);
        }
    }

    public void openPage(AppConfigInfo newConfig, boolean doReport) {
        if (delegate != null) {
            delegate.openPage(newConfig, doReport);
        }
    }

    public void showStatusBar(final StatusBarOptions options, boolean visible) {
        StatusBar bar = StatusBar.getInstance(activity);
        bar.setLabels(options.primary, options.secondary);
        bar.setBackInterceptor(new StatusBarCallback() {

            // Returning true means back is intercepted. In special mode, back passes through once
            // the current page is cached; otherwise the current widget is closed and back is
            // consumed. In other modes the rule is the reverse: when back is not allowed, the
            // widget is closed and back passes through; when it is allowed, back is consumed and
            // nothing closes.
            @Override
            public boolean onBack() {
                boolean intercepted = true;
                if (isSpecialMode()) {
                    if (isCurrentCached()) {
                        intercepted = false;
                    } else {
                        intercepted = true;
                        closeWidget(null, false);
                    }
                } else {
                    if (!options.isBackAllowed()) {
                        intercepted = false;
                        closeWidget(null, false);
                    } else {
                        intercepted = true;
                    }
                }
                return intercepted;
            }
        });
        bar.setMode(isBuiltIn(), getAppConfig().appId);
        bar.setVisible(visible);
        // Show only once, so repeated showStatusBar calls just update labels, mode and visibility.
        if (!bar.isShown()) {
            bar.show();
        }
    }

    public void setContentView(ContentView cv) {
        this.contentView = cv;
    }

    public void setListener(PageListener l) {
        listener = l;
    }

    protected void dispatch(Widget widget) {
        if (delegate != null) {
            delegate.switchToWidget(widget);
        }
    }

    public void closeWidget(ModuleCallback req, boolean silent) {
        if (delegate != null) {
            delegate.closeWidget(req, silent);
        }
    }

    public void startCloudAd(Object data) {

        if (delegate != null) {
            AppConfigInfo config = delegate.getConfig();
            // A null payload becomes an empty string, both for the URL test and for the module
            // data.
            String payload = data != null ? data.toString() : "";
            ContextBase ctx = new ContextBase();
            ctx.action = "cloud_start_ad";
            ctx.data = payload;
            ctx.setBaseUrl(config.getBaseUrl());
            ctx.setScreenSize(config.orientation, config.getScreenWidth(), config.getScreenHeight());

            // A non-internal payload goes to dispatchData as the original object. An internal one
            // becomes an asynchronous, silent module call that bypasses the cache.
            if (!UrlResolver.isInternalUrl(ctx.data)) {
                delegate.dispatchData(data);
            } else {
                ctx.ignoreCallback = false;
                ctx.silent = true;
                ctx.async = true;
                ctx.setUseCache(false);
                ctx.dispatchWithCache();
                delegate.start(ctx);
            }
        }
    }

    public final void msmAuth(String data) {
        // Until the first page has finished, the code is only stored, and a newer code replaces an
        // older one. handleFirstPageFinish replays it.
        if (!isFirstPageFinish()) {
            pendingAuthCode = data;
        } else {
            ContextBase ctx = new ContextBase();
            ctx.action = "msmAuth";
            ctx.data = data;
            ctx.ignoreCallback = false;
            ctx.silent = true;
            ctx.async = true;
            ctx.dispatch();
            delegate.start(ctx);
        }
    }

    public final void dispatchResult(String packageName, Intent intent, int requestCode) {
        if (delegate != null) {
            delegate.dispatchResult(packageName, intent, requestCode);
        }
    }

    /**
     * Dispatch a request to invoke a js function with a given string.
     */
    public final void callJs(String name, String id, String data) {
        if (delegate != null) {
            delegate.fireEvent(name, id, data);
        }
    }

    /**
     * Dispatch a request to invoke a js function with a built-in delegate.
     * 
     * @param name
     *            The registered event name.
     * @param extra
     *            Extra data.
     */
    public final void callJsWithData(String name, JSONObject extra) {
        sendJsEvent(EventNameMap.getCode(name), extra);
    }

    public final void runWifiDebug(final String name, final boolean animate) {
        // When the current page is not cached, it is closed without animation first. The new
        // configuration is opened in a later main-thread turn.
        if (!isCurrentCached()) {
            closeWidget(null, true);
        }
        MainThreadPoster.post(new Runnable() {

            @Override
            public void run() {
                openPage(AppConfigInfo.createWithName(name, "wifidebug"), animate);
            }
        });
    }

    /**
     * If the show to standby.
     */
    @InstanceMethod
    public final void onAppIdle(boolean pause, int code) {
        if (listener != null) {
            listener.requestAppidle(pause, code);
        }
    }

    public final void showFlagView(boolean withBackground, FlagOptions options) {
        if (delegate != null) {
            delegate.showFlagView(withBackground, options);
        }
    }

    /**
     * Shows a flag text over the frames of the current page.
     * 
     * @param withMask
     *            A mask takes the touches if true.
     * @param text
     *            The text shown; null hides it.
     */
    public final void showFlagText(boolean withMask, String text) {
        if (delegate != null) {
            delegate.showFlagText(withMask, text);
        }
    }

    /**
     * If set screen is full screen.
     * 
     * @param on
     *            Is set full screen for current view.
     */
    @InstanceMethod
    public final void setFullScreen(boolean on, boolean func) {
        if (listener != null) {
            listener.requestFullScreen(on, func);
        }
    }

    public boolean canHandle(int code) {
        if (delegate == null) {
            return false;
        }
        return delegate.supports(code);
    }

    @InstanceMethod
    public final boolean onReceivedError(WebViewController view, int errorCode, String description, String failingUrl) {
        boolean processed = false;
        if (listener != null) {
            processed = listener.deliverReceivedError(view, errorCode, description, failingUrl);
        }
        return processed;
    }

    /**
     * Receive request to access native interface.
     * 
     * @param context
     *            Native call info wrapped.
     * @return true if there are some part of data are handle else false.
     */
    @InstanceMethod
    public final boolean onNativeAccess(WebViewController view, UZModuleContext context) {
        if (listener != null) {
            return listener.requestNativeAccess(view.getProvider(), context);
        }
        return false;
    }

    @InstanceMethod
    public final boolean onShowCustomView(CustomView view, int requestedOrientation) {
        if (listener != null) {
            return listener.requestShowCustomView(view, requestedOrientation);
        }
        return false;
    }

    /**
     * Start an activity for result with the container.
     * <p>
     * If there are no an instance of activity result, the intent would be send
     * by {@link WebViewCore.PageListener}.
     * 
     * @return Whether start an intent by external listener when the internal
     *         one return false.
     */
    @InstanceMethod
    public boolean startActivityForResult(ActivityResult res, Intent it, int code, boolean useDefault) {
        boolean startedByDefault = false;
        // Only one activity result can be outstanding. While one is pending, nothing is started
        // and false is returned. A null res still starts the intent, but its result is not
        // captured.
        if (pendingActivityResult == null) {
            if (res != null) {
                pendingActivityResult = res;
            }
            if (listener != null) {
                startedByDefault = listener.requestStartActivity(it, code, useDefault);
            }
        }
        return startedByDefault;
    }

    @InstanceMethod
    public final boolean onFinishApp(boolean directly) {
        if (listener != null) {
            return listener.requestFinishApp(directly);
        }
        return false;
    }

    @InstanceMethod
    public boolean onRemoveLaunchView(boolean animate, AnimationPair ap) {
        if (listener != null) {
            return listener.requestRemoveLaunchView(animate, ap);
        }
        return false;
    }

    /**
     * Change the orientation of current activity.
     * 
     * @param orientation
     *            New orientation.
     */
    @InstanceMethod
    public final void onOrientation(int orientation) {
        if (listener != null) {
            listener.requestOrientation(orientation);
        }
    }

    /**
     * Set extra params.
     */
    public final void setExtraJson(String json) {
        extraJson = json;
    }

    /**
     * Keep screen on.
     */
    @InstanceMethod
    public final void onKeepScreenOn(boolean keep) {
        if (listener != null) {
            listener.requestKeepScreenOn(keep);
        }
    }

    public boolean isDebuggable() {
        return getAppConfig().debuggable;
    }

    @InstanceMethod
    public final boolean onShouldOverrideUrl(WebViewController view, String url) {
        if (listener != null) {
            return listener.requestShouldOverrideUrlLoading(view.getProvider(), url);
        }
        return false;
    }

    @InstanceMethod
    public final boolean onForbiddenAccess(String globalWhiteList, String currentUrl, String failingUrl) {
        boolean stop = false;
        if (listener != null) {
            stop = listener.requestShouldForbiddenAccess(globalWhiteList, currentUrl, failingUrl);
        }
        // The status bar report happens in special mode whatever the listener decided. It uses the
        // displayed config, then the app config, then a placeholder id when both are null.
        if (isSpecialMode()) {
            AppConfigInfo config = getDisplayConfig();
            if (config == null) {
                config = getAppConfig();
            }
            String appId = config != null ? config.appId : "YOUR_APP_ID";
            StatusBar.getInstance(activity).report(currentUrl, failingUrl, appId);
        }
        return stop;
    }

    @InstanceMethod
    public boolean onShowLaunchView(boolean animate, AnimationPair ap) {
        if (listener != null) {
            return listener.requestShowLaunchView(animate, ap);
        }
        return false;
    }

    @InstanceMethod
    public final void onPageTitle(WebViewController view, String title) {
        if (listener != null) {
            listener.onReceivedPageTitle(view.getProvider(), title);
        }
    }

    public boolean isSpecialMode() {
        return isDebugBuild() || isBuiltIn();
    }

    /**
     * Intercept the important intent.
     */
    @InstanceMethod
    public boolean onHandleIntent(int flag) {
        boolean intercept = false;
        if (listener != null) {
            // Flag 22 reaches the listener only once until onDestroy resets handlerIntentOnce.
            // Repeats return false without asking the listener. Other flags always reach the
            // listener.
            if (flag == 22) {
                if (handlerIntentOnce) {
                    return false;
                } else {
                    handlerIntentOnce = true;
                }
            }
            intercept = listener.requestHandlderIntent(flag);
        }

        return intercept;
    }

    /**
     * If the activity which in the config will be open.
     * 
     * @return If there was the activity, return true else false.
     */
    @InstanceMethod
    public final boolean canOpen(String key) {
        // Internal URLs never count as openable. Widgets in the app config always do. Anything
        // else depends on the ActivityHelper.
        if (UrlResolver.isInternalUrl(key)) {
            return false;
        } else if (getAppConfig().hasWidget(key)) {
            return true;
        } else {
            return helper.isOpenable(key);
        }
    }

    @InstanceMethod
    public boolean onForceFinish(String cancelLabels, String contentText, String acceptLabels) {
        if (listener != null) {
            return listener.requestForceFinishAppWidthAlert(cancelLabels, contentText, acceptLabels);
        }
        return false;
    }

    @InstanceMethod
    public boolean onScreenSecure(boolean secure) {
        if (listener != null) {
            return listener.requestScreenSecure(secure);
        }
        return false;
    }

    @InstanceMethod
    public final int getVisualHeight(boolean applyDip) {
        // The listener's answer wins. Without a listener the content view's current height is
        // used, and 0 is returned when neither is set.
        if (listener != null) {
            return listener.requestVisualHeight(applyDip);
        } else if (contentView != null) {
            return contentView.getHeight();
        }
        return 0;
    }

    /**
     * Get the message of js error.
     */
    public final void onJsError(String message) {
        // JS errors reach the listener only for debuggable configs.
        if (isDebuggable() && listener != null) {
            listener.deliverJsError(message);
        }
    }

    /**
     * To check out if this is a compact sdk.
     * 
     * @return Return true for compact sdk (as builtin model) else false.
     */
    public boolean isBuiltIn() {
        return AppSettings.isCompact();
    }

    @InstanceMethod
    public final int getVisualWidth(boolean applyDip) {
        if (listener != null) {
            return listener.requestVisualWidth(applyDip);
        } else if (contentView != null) {
            return contentView.getWidth();
        }
        return 0;
    }

    public boolean isDebugBuild() {
        return ScreenConfig.getInstance().isDebugMode();
    }

    /**
     * The system should be restart if be true.
     * 
     * @param appId
     *            The new id of app which will be used for relaunched
     *            application.
     */
    @InstanceMethod
    public final boolean onRebootApp(String appId) {
        if (listener != null)
            return listener.requestRebootApp(appId);
        return false;
    }

    public Activity getActivity() {
        return activity;
    }

    public AppConfigInfo getAppConfig() {
        // Before initDelegate, the config loaded into AppRuntime is used.
        return delegate != null ? delegate.getConfig() : runtime.getLoadedConfig();
    }

    public AppConfigInfo getDisplayConfig() {
        // Unlike getAppConfig, this reflects the page currently shown by the delegate.
        return delegate != null ? delegate.getCurrentConfig() : runtime.getLoadedConfig();
    }

    public void onResume() {
        if (delegate != null) {
            delegate.reloadCurrent();
            delegate.onResume();
            // Immersive mode is set only on KitKat and later, turned on for debuggable special
            // mode and off otherwise.
            if (AndroidVersion.sdkInt >= Build.VERSION_CODES.KITKAT) {
                if (isDebuggable() && isSpecialMode()) {
                    ImmersiveUtil.setImmersive(activity, true);
                } else {
                    ImmersiveUtil.setImmersive(activity, false);
                }
            }
        }
    }

    public void onDestroy() {
        // This core always leaves the registry. The rest runs only if a delegate was created: it
        // clears the global busy flag, releases shared resources, and re-arms the one-shot
        // flag 22 handling.
        unregister(activity);
        if (delegate != null) {
            markIdle();
            delegate.clearRegistry();
            ResourceManager.getInstance().release();
            handlerIntentOnce = false;
        }
    }

    /**
     * Check out if the first page finished.
     * 
     * @return If the first page has finish to load.
     */
    public final boolean isFirstPageFinish() {
        return this.firstPageFinished;
    }

    /**
     * To check out if the webView is loaded.
     * 
     * @return Return the liveness of webView.
     */
    public final boolean isLoaded() {
        return delegate != null;
    }

    public final void onPause() {
        if (delegate != null) {
            delegate.onPause();
            if (isSpecialMode()) {
                StatusBar.getInstance(activity).pause();
            }
        }
    }

    public final void onStop() {
        if (delegate != null) {
            delegate.onPause();
            if (isSpecialMode()) {
                StatusBar.getInstance(activity).stop();
            }
        }
    }

    public void onBackPressed() {
        if (delegate != null) {
            delegate.goBackIfPossible();
        }
    }

    public final String getExtraJson() {
        // Never null, so callers always get JSON object text. With nothing set, the result is
        // "{}".
        return extraJson == null ? "{}" : extraJson;
    }

    public boolean isCurrentCached() {
        // Call only after initDelegate; delegate is dereferenced directly.
        return delegate.isCurrentCached();
    }

    public void hideSplash() {
        // The status bar is resumed only outside special mode.
        if (!isSpecialMode()) {
            StatusBar.getInstance(activity).resume();
        }
    }

    @InstanceMethod
    public final String getUserAgent() {
        return runtime.getPlatformType();
    }

    @InstanceMethod
    public final String getAppKey() {
        return runtime.getPlatformId();
    }

    @InstanceMethod
    public final void handleFirstPageFinish() {
        // Set before replaying, so msmAuth dispatches the stored code instead of storing it again.
        this.firstPageFinished = true;
        if (pendingAuthCode != null) {
            msmAuth(pendingAuthCode);
            pendingAuthCode = null;
        }
        if (listener != null) {
            listener.onFirstPageFinish();
        }
        if (isSpecialMode()) {
            // Special mode shows the status bar with default options once the first page is done.
            showStatusBar(new StatusBarOptions(0), true);
        }
    }

    @InstanceMethod
    public final void hideCustomView() {
        if (listener != null) {
            listener.requestHideCustomView();
        }
    }

    @InstanceMethod
    public boolean isAppInImmerseState() {
        if (listener != null) {
            return listener.requestAppInImmerseState();
        }
        return false;
    }

    /**
     * Listener interface for external activity.
     */
    public interface PageListener {
        void onReceivedPageTitle(WebViewProvider webView, String title);

        boolean requestScreenSecure(boolean secure);

        boolean requestShouldForbiddenAccess(String param1, String param2, String param3);

        /**
         * Dispatch the page event to external activity.
         */
        void deliverProgressChanged(WebViewProvider webview, int newProgress);

        /**
         * Dispatch the page event to external activity.
         */
        void deliverPageFinished(WebViewProvider webview, String url);

        void deliverPageStarted(WebViewProvider webview, String url, Bitmap bm);

        /**
         * Dispatch the page event to external activity.
         */
        void deliverJsError(String message);

        void deliverConsoleMessage(ConsoleMessage msg);

        boolean deliverReceivedError(WebViewController view, int errorCode, String description, String failingUrl);

        void deliverHtml5Event(WebViewController view, int eventType, Object extra);

        /**
         * Dispacth the request to avoid one url to be opened by webview.
         */
        boolean requestShouldOverrideUrlLoading(WebViewProvider view, String url);

        boolean requestNativeAccess(WebViewProvider view, UZModuleContext context);

        boolean requestShowCustomView(CustomView view, int requestedOrientation);

        void requestAppidle(boolean pause, int code);

        boolean requestFinishApp(boolean forceFinish);

        boolean requestRemoveLaunchView(boolean animate, AnimationPair ap);

        boolean requestShowLaunchView(boolean animate, AnimationPair ap);

        boolean requestStartActivity(Intent intent, int requestCode, boolean useDefault);

        boolean requestOrientation(int orientation);

        boolean requestKeepScreenOn(boolean keepOn);

        boolean requestHideCustomView();

        boolean requestAppInImmerseState();

        boolean requestRebootApp(String appId);

        int requestVisualHeight(boolean applyDip);

        int requestVisualWidth(boolean applyDip);

        boolean requestFullScreen(boolean on, boolean func);

        boolean requestForceFinishAppWidthAlert(String cancelLabels, String contentText, String acceptLabels);

        void onFirstPageFinish();

        boolean requestHandlderIntent(int flag);
    }

}
