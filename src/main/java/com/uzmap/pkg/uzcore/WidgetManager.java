/*
 * Keeps the stack of page-level Widget containers for the host and decides which one sits in the
 * host's content layout. openRootPage creates the cached root page. openPage adds an uncached page
 * and animates to it once its first frame is ready. closeWidget either returns to the page below
 * or, for a cached page, asks the host to finish. Most other calls forward to currentWidget, so
 * openRootPage must run first. Page swaps move currentWidget and remove the old page from the
 * layout in a Refreshable. That Refreshable runs when the animation ends, or at once for a silent
 * close.
 */
package com.uzmap.pkg.uzcore;

import android.content.Intent;
import android.view.View;

import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.external.AndroidVersion;
import com.uzmap.pkg.uzcore.external.AnimationFactory;
import com.uzmap.pkg.uzcore.store.UuidStore;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.context.ModuleCallback;
import com.uzmap.pkg.uzcore.uzmodule.context.WidgetEventContext;
import com.uzmap.pkg.uzcore.view.ContentLayout;
import com.uzmap.pkg.uzkit.ui.FlagOptions;

import org.json.JSONObject;

public class WidgetManager {
    /**
     * Set only by openRootPage, so getConfig returns the root page's config. getCurrentConfig is
     * the call that follows the shown page.
     */
    private AppConfigInfo currentConfig;
    private Widget       currentWidget;
    private WebViewCore   host;
    /**
     * Holds the pages in push order. getPrevious finds the page under a given one, and findByName
     * finds a page by its config name.
     */
    private FrameManager registry;

    public WidgetManager(WebViewCore host) {
        this.host = host;
        registry = new FrameManager();
    }

    /**
     * Returns from inst to the page below it. Nothing happens unless that page exists and has no
     * parent, as switchToWidget leaves it. With silent the swap happens at once without animation;
     * otherwise it waits for old's animation to end.
     */
    private void animateSwitch(Widget inst,
            ModuleCallback request,
            boolean silent) {
        // The page transition's name is replaced by the request's name, or by null when there is
        // no request.
        AnimationPair animations = AnimationFactory
                .create(inst.getPageTransition()
                        .withName(request != null ? request.name : null));

        final Widget old = registry.getPrevious(inst);
        if (old != null && old.getParent() == null) {
            // The page below was removed from the layout when the current page took over, so it
            // must be re-added before it can animate back in.
            attachToHost(old);

            SwitchCallback refresh = new SwitchCallback(
                    old, inst);
            refresh.setPendingResult(request);
            if (silent) {

                old.setVisibility(View.VISIBLE);
                inst.setVisibility(View.GONE);
                refresh.refresh();
            } else {

                // Set on the returning page because its own onAnimationEnd runs the callback.
                old.setPendingCallback(refresh);

                if (animations.isFlipped()) {
                    inst.bringToFront();
                }

                old.startAnimation(animations.enterAnimation);
                old.setVisibility(View.VISIBLE);

                inst.startAnimation(animations.exitAnimation);
                inst.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Finishes a return to a lower page. It makes that page current, unregisters and removes the
     * closing page, and reports to the closing page's module callback. It then clears the closing
     * page's frames, which also releases the busy state.
     */
    private class SwitchCallback implements Refreshable {

        Widget returnTo;
        Widget closing;
        ModuleCallback pendingResult;

        public SwitchCallback(Widget returnTo, Widget closing) {

            this.returnTo = returnTo;
            this.closing = closing;
        }

        @Override
        public void refresh() {

            currentWidget = returnTo;
            currentWidget.clearAnimation();

            registry.remove(closing);
            detachFromHost(closing);
            ModuleCallback cb = closing.getPageConfig().callback;
            if (cb != null) {
                // Sends the request's JSON, or an empty object when the close had no request. For
                // example, closeWidget(null, false) reports {}.
                cb.success(pendingResult != null ? pendingResult
                        .getJson() : new JSONObject(), true);
            }
            closing.clearWidgets();
            // A cached page here is the root, so the host learns the app is back at its first
            // page.
            if (currentWidget
                    .isCacheEnabled()) {
                host.onReturnToRoot();
            }
        }

        public void setPendingResult(
                ModuleCallback pendingResult) {
            this.pendingResult = pendingResult;
        }
    }

    /**
     * True only for a direct child of the content layout, and false when the host has no content
     * layout.
     */
    private boolean isInHostContent(View child) {
        ContentLayout contentView = host.getContentView();
        return contentView != null && child.getParent() == contentView;
    }

    /**
     * Without a content layout nothing is added. A view with no layout params gets fill-both
     * params first.
     */
    private void attachToHost(View widget) {
        ContentLayout contentView = host.getContentView();
        if (contentView != null) {
            if (widget.getLayoutParams() == null) {
                widget.setLayoutParams(AndroidVersion.createSizeParams(
                        AndroidVersion.FILL, AndroidVersion.FILL));
            }
            contentView.addView(widget);
        }
    }

    /**
     * A page whose config name is already in the registry is never opened a second time.
     */
    private boolean isRegistered(AppConfigInfo config) {
        return registry.findByName(config.name) != null;
    }

    private void detachFromHost(View widget) {
        ContentLayout contentView = host.getContentView();
        if (contentView != null) {
            contentView.removeView(widget);
        }
    }

    protected AppConfigInfo getConfig() {
        return currentConfig;
    }

    protected Widget findWidget(String name) {
        return registry.findByName(name);
    }

    protected void setWidgetFlag(int mask, boolean active) {
        currentWidget.setWidgetFlag(mask, active);
    }

    protected final void dispatchIntent(Intent intent) {
        currentWidget.dispatchIntent(intent);
    }

    /**
     * The root page is cached, so closing it finishes the app. Flag 2 makes its first showWidget
     * report the first page as finished. It is added to the layout before createRootWidget builds
     * frames inside it.
     */
    protected void openRootPage(AppConfigInfo config) {
        UuidStore.register(config);
        currentConfig = config;
        Widget inst = new Widget(host.getActivity(),
                config);
        inst.setCacheEnabled(true);
        inst.addFlag(2);
        inst.setLayoutParams(AndroidVersion.createSizeParams(
                AndroidVersion.FILL,
                AndroidVersion.FILL));
        attachToHost(inst);
        inst.createRootWidget();
        currentWidget = inst;
        registry.push(inst);
    }

    protected void openPage(AppConfigInfo config,
            boolean removeApp) {
        if (!isRegistered(config)) {
            UuidStore.register(config);
            Widget inst = new Widget(host.getActivity(),
                    config);

            // The page stays hidden until switchToWidget animates it in.
            inst.setVisibility(View.INVISIBLE);

            inst.setLayoutParams(AndroidVersion.createSizeParams(
                    AndroidVersion.FILL,
                    AndroidVersion.FILL));
            inst.setCacheEnabled(false);
            // Flag 1 makes a later showWidget hand the page to the host when it is not ready yet.
            inst.addFlag(1);
            attachToHost(inst);
            registry.push(inst);
            inst.createRootWidget();
            inst.reloadCurrent();

            // If the first frame is ready right after reloadCurrent, the switch happens now and
            // flag 1 is dropped. Otherwise flag 1 stays set for the later showWidget.
            if (inst.hasActiveWidget()) {
                switchToWidget(inst);
                inst.clearFlags();
            }
        }
    }

    /**
     * Does nothing unless inst is already in the content layout. The previous page leaves the
     * layout only when inst's animation ends, and it stays in the registry so that a close can
     * return to it.
     */
    protected void switchToWidget(final Widget inst) {
        if (isInHostContent(inst)) {
            AnimationPair animations = AnimationFactory
                    .create(inst.getPageTransition());
            final Widget previous = currentWidget;

            inst.setPendingCallback(new Refreshable() {

                @Override
                public void refresh() {
                    currentWidget = inst;
                    previous.setAnimation(null);
                    detachFromHost(previous);
                }
            });

            if (animations.isFlipped()) {
                previous.bringToFront();
            }

            inst.startAnimation(animations.enterAnimation);
            inst.setVisibility(View.VISIBLE);

            previous
                    .startAnimation(animations.exitAnimation);
            previous.setVisibility(View.GONE);
        }
    }

    public void notifyEvent(EventContext context) {
        registry.notifyEvent(context);
    }

    /**
     * Targets the page named by request.targetName, or the current page when there is no request
     * or no name. An unknown name does nothing.
     */
    protected void closeWidget(ModuleCallback request,
            boolean silent) {
        String name = null;
        if (request != null) {
            name = request.targetName;
        }

        Widget inst = null;
        if (name != null) {
            inst = findWidget(name);
        } else {
            inst = currentWidget;
        }

        if (inst != null) {
            if (!inst.isCacheEnabled()) {
                animateSwitch(inst, request, silent);
            } else {
                // finishApp defaults to false when there is no request.
                host.onFinishApp(request != null ? request.finishApp
                        : false);
            }
        }
    }

    public final void start(ContextBase params) {
        currentWidget.start(params);
    }

    public void dispatchData(Object data) {
        currentWidget.dispatchData(data);
    }

    protected void dispatchResult(String id, Intent data, int resultCode) {
        currentWidget.dispatchResult(id, data, resultCode);
    }

    /**
     * Wraps the values in an event for the current page. An unknown widget id falls back to that
     * page's current frame.
     */
    public final void fireEvent(String widgetId, String name, String param) {
        WidgetEventContext context = new WidgetEventContext();
        context.widgetName = widgetId;
        context.eventType = name;
        context.eventData = param;
        currentWidget.sendWidgetEvent(context);
    }

    public void showFlagView(boolean withBackground, FlagOptions options) {
        currentWidget.showFlagView(withBackground, options);
    }

    public void showFlagText(boolean withMask, String text) {
        currentWidget.showFlagText(withMask, text);
    }

    protected boolean supports(int feature) {
        return currentWidget.supports(feature);
    }

    public AppConfigInfo getCurrentConfig() {
        return currentWidget != null ? currentWidget.getPageConfig() : null;
    }

    protected boolean isCurrentCached() {
        return currentWidget.isCacheEnabled();
    }

    protected void reloadCurrent() {
        currentWidget.reloadCurrent();
    }

    /**
     * Returns true only when the current Widget declined Back and the page close was requested. A
     * Back the Widget handled itself yields false.
     */
    protected boolean goBackIfPossible() {
        boolean handled = false;
        if (!currentWidget.goBackIfPossible()) {
            closeWidget(null, false);
            handled = true;
        }
        return handled;
    }

    protected void onResume() {
        currentWidget.onResume();
    }

    protected void onPause() {
        currentWidget.onPause();
    }

    protected void onDestroy() {
        currentWidget.onDestroy();
    }

    protected void clearRegistry() {
        registry.destroyAll();
    }
}
