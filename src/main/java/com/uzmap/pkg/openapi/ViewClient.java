/*
 * Bridges WebViewCore page events to an optional APIListener, which is set through setApiClient,
 * and answers host requests for one content view. Page, console, error and access events go to the
 * listener only when one is set. Without a listener, each boolean answer is false. HTML5 events
 * skip the listener and go to every listener that APIEventCenter holds for the view's activity.
 * The visual width and height are measured from the content view once and cached until an
 * orientation change clears them; the window rectangle is filled once and then handed back as is.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.ConsoleMessage;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.ViewBounds;
import com.uzmap.pkg.uzcore.view.CustomView;
import com.uzmap.pkg.uzcore.AnimationPair;
import com.uzmap.pkg.uzcore.WebViewCore;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.ScreenConfig;

/**
 * Takes page events from WebViewCore and hands them to the APIListener. Most host requests are turned
 * down by returning false.
 */
final class ViewClient implements WebViewCore.PageListener {

    /**
     * Supplies the activity for orientation and activity requests, through a cast of its context
     * to Activity, and supplies the bounds for the visual size.
     */
    private final View content;
    private APIListener listener;

    /**
     * Measured sizes in pixels. -1 means not measured yet, and any value not above zero makes the
     * next request measure again.
     */
    private int cachedWidth, cachedHeight;
    /**
     * One instance reused across calls; its scale starts at the screen density.
     */
    private ViewBounds winRect;

    public ViewClient(View contentView) {
        cachedWidth = cachedHeight = -1;
        content = contentView;
        winRect = new ViewBounds(ScreenConfig.getInstance().density);
    }

    /**
     * Clearing both sizes makes the next width or height request read the view bounds again, which
     * may differ after a rotation.
     */
    private void onScreenOrientationChanged() {
        cachedWidth = cachedHeight = -1;
    }

    @Override
    public void deliverConsoleMessage(ConsoleMessage console) {
        if (listener != null) {
            listener.onConsoleMessage(console);
        }
    }

    @Override
    public void deliverHtml5Event(WebViewController controller, int eventCode, Object extra) {
        // Fetched once so that every matching listener gets the same provider.
        final WebViewProvider pro = controller.getProvider();
        // Each HTML5 listener registered for this activity is checked, and all whose matching
        // accepts the code receive the event, not just the first.
        for (Html5EventListener eventListener : APIEventCenter.get().getEventListeners((Activity) controller.getContext())) {
            if (eventListener.matching(eventCode)) {
                eventListener.onReceive(pro, extra);
            }
        }
    }

    @Override
    public void deliverJsError(String desc) {
    }

    @Override
    public void deliverPageFinished(WebViewProvider pro, String url) {
        if (listener != null) {
            listener.onPageFinished(pro, url);
        }
    }

    @Override
    public void deliverPageStarted(WebViewProvider pro, String url, Bitmap favicon) {
        if (listener != null) {
            listener.onPageStarted(pro, url, favicon);
        }
    }

    @Override
    public void deliverProgressChanged(WebViewProvider pro, int progress) {
        if (listener != null) {
            listener.onProgressChanged(pro, progress);
        }
    }

    @Override
    public boolean deliverReceivedError(WebViewController controller, int errorCode,
            String description, String failingUrl) {
        // With no listener, the error counts as not handled.
        if (listener == null) {
            return false;
        }
        return listener.onReceivedError(controller.getProvider(), errorCode, description, failingUrl);
    }

    @Override
    public void onFirstPageFinish() {
    }

    @Override
    public void onReceivedPageTitle(WebViewProvider pro, String title) {
        if (listener != null) {
            listener.onReceivedTitle(pro, title);
        }
    }

    public boolean requestAppInForceground() {
        return false;
    }

    @Override
    public boolean requestAppInImmerseState() {
        return false;
    }

    @Override
    public void requestAppidle(boolean idle, int level) {
    }

    @Override
    public boolean requestFinishApp(boolean silence) {
        return false;
    }

    @Override
    public boolean requestForceFinishAppWidthAlert(String content, String dialog_msg,
            String dialog_button) {
        return false;
    }

    @Override
    public boolean requestFullScreen(boolean full, boolean unstatus) {
        return false;
    }

    @Override
    public boolean requestHandlderIntent(int envType) {
        return false;
    }

    @Override
    public boolean requestHideCustomView() {
        return false;
    }

    @Override
    public boolean requestKeepScreenOn(boolean on) {
        return false;
    }

    @Override
    public boolean requestNativeAccess(WebViewProvider pro, UZModuleContext moduleContext) {
        // Only the listener can grant native access; with none set, access is refused.
        return listener == null ? false : listener.onHtml5AccessRequest(pro, moduleContext);
    }

    @Override
    public boolean requestOrientation(int orientation) {
        // Only a SuperWebview content view may change the orientation; a missing view or any other
        // view refuses.
        if (content == null || !(content instanceof SuperWebview)) {
            return false;
        }
        Activity activity = (Activity) content.getContext();
        // Asking for the orientation already in force returns false and keeps the cached sizes.
        if (activity.getRequestedOrientation() == orientation) {
            return false;
        }
        activity.setRequestedOrientation(orientation);
        // The new orientation makes the cached measurements stale.
        onScreenOrientationChanged();
        return true;
    }

    @Override
    public boolean requestRebootApp(String reason) {
        return false;
    }

    @Override
    public boolean requestRemoveLaunchView(boolean anim, AnimationPair pair) {
        return false;
    }

    @Override
    public boolean requestScreenSecure(boolean secure) {
        return false;
    }

    @Override
    public boolean requestShouldForbiddenAccess(String appId, String moduleName, String methodName) {
        // With no listener, nothing is forbidden.
        return listener == null ? false : listener.shouldForbiddenAccess(appId, moduleName, methodName);
    }

    @Override
    public boolean requestShouldOverrideUrlLoading(WebViewProvider pro, String url) {
        // With no listener, the URL is not overridden.
        return listener == null ? false : listener.shouldOverrideUrlLoading(pro, url);
    }

    @Override
    public boolean requestShowCustomView(CustomView view, int orientation) {
        return false;
    }

    @Override
    public boolean requestShowLaunchView(boolean anim, AnimationPair pair) {
        return false;
    }

    @Override
    public boolean requestStartActivity(Intent intent, int requestCode, boolean internal) {
        // Internal requests use startActivityForResult so that requestCode comes back to the
        // activity, and other requests start plainly. The method returns false in every case, even
        // after starting an activity.
        if (content != null) {
            Activity activity = (Activity) content.getContext();
            if (!internal) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
        return false;
    }

    @Override
    public int requestVisualHeight(boolean applyDip) {
        int height;
        // Example: the first call measures bottom 1920 minus top 0 and caches 1920, and later
        // calls reuse that until an orientation change. A measured height of zero is re-measured
        // on each call.
        if (cachedHeight > 0) {
            height = cachedHeight;
        } else {
            height = content.getBottom() - content.getTop();
            cachedHeight = height;
        }
        // The dip conversion is applied on each return, so the cache always holds pixels.
        return applyDip ? UZCoreUtil.pixToDip(height) : height;
    }

    @Override
    public int requestVisualWidth(boolean applyDip) {
        int width;
        if (cachedWidth > 0) {
            width = cachedWidth;
        } else {
            // Same caching as height: right minus left, e.g. 1080 - 0 = 1080, kept until the
            // orientation changes.
            width = content.getRight() - content.getLeft();
            cachedWidth = width;
        }
        return applyDip ? UZCoreUtil.pixToDip(width) : width;
    }

    public ViewBounds requestVisualWinRect(boolean applyDip) {
        // Once the rectangle is filled, it is returned unchanged, and the applyDip of later calls
        // no longer affects its scale.
        if (!winRect.isEmpty()) {
            return winRect;
        }
        if (!applyDip) {
            // applyDip picks the scale, 0 or the screen density, and the scale is set before the
            // bounds are copied from the content view.
            winRect.setScale(0);
        } else {
            winRect.setScale(ScreenConfig.getInstance().density);
        }
        winRect.setBoundsFrom(content);
        return winRect;
    }

    /**
     * The new listener, or null, takes effect on the next event, since every forwarding method
     * checks it for null.
     */
    public void setApiClient(APIListener listener) {
        this.listener = listener;
    }

}
