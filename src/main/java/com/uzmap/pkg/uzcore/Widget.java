/*
 * Holds the stack of frames for one app page and moves between them with paired enter and exit
 * animations. The open calls build a frame, add it to both this layout and the FrameStack,
 * dispatch its contexts, and show it as soon as it reports ready. showWidget then either starts
 * applyTransition, or acts on the one-shot flags that the page manager set. A transition sets
 * current and detaches leaving frames only inside a Refreshable that the frame runs later, not
 * when the animation starts. Broadcasts such as intents, results, events and pause go to the
 * FrameStack, while Back handling and feature checks go to current.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.uzmap.pkg.common.compat.LayoutCompat;
import com.uzmap.pkg.common.ui.ViewStyler;
import com.uzmap.pkg.common.util.MainHandler;
import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.external.AndroidVersion;
import com.uzmap.pkg.uzcore.external.AnimationFactory;
import com.uzmap.pkg.uzcore.frame.FrameInfo;
import com.uzmap.pkg.uzcore.frame.ViewWidget;
import com.uzmap.pkg.uzcore.uzmodule.JsonParams;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.context.ModuleCallback;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;
import com.uzmap.pkg.uzcore.uzmodule.params.SlidePaneContext;
import com.uzmap.pkg.uzcore.uzmodule.context.WidgetContext;
import com.uzmap.pkg.uzcore.uzmodule.context.WidgetEventContext;
import com.uzmap.pkg.uzcore.view.BaseWidgetLayout;
import com.uzmap.pkg.uzcore.view.SwipeLayout;
import com.uzmap.pkg.uzkit.ui.FlagOptions;

import java.util.List;

public final class Widget extends BaseWidgetLayout {

    /**
     * Obtained per activity in the constructor. It receives the page progress, title, start and
     * finish notifications, and the requests to close this whole page.
     */
    private WebViewCore host;
    /**
     * Every frame that attachWidget adds lands here. It serves the id lookups, moveToTop,
     * previousOf and framesAfter, and fans out broadcasts to the frames.
     */
    private FrameStack registry;
    private Activity activity;
    /**
     * Set to the root in createRootWidget and afterwards changed only inside transition callbacks.
     * Methods that dereference it therefore need createRootWidget to have run first.
     */
    private ViewWidget current;
    // bit flags checked once the first frame has been shown
    private int transitionState;
    /**
     * Read by onSwipeBack and by the page manager. When true, a swipe that is not forced leaves
     * the page open.
     */
    private boolean cacheEnabled;

    /**
     * Supplies the root context, default style, insets, name, page transition and module callback.
     */
    private AppConfigInfo pageConfig;

    /**
     * A single slot, so setting it replaces any callback not yet run. It is cleared right after it
     * runs.
     */
    private Refreshable pendingCallback;

    /**
     * Posted from onAnimationEnd so that the pending callback runs on a later pass of the message
     * loop rather than inside the animation-end call.
     */
    private Runnable postAnimationTask = new Runnable() {

        @Override
        public void run() {
            runPendingCallback();

        }
    };

    /**
     * The context is cast to Activity, so passing any other Context fails with a
     * ClassCastException.
     */
    public Widget(Context context, AppConfigInfo config) {
        super(context);
        this.pageConfig = config;
        activity = (Activity) context;
        registry = new FrameStack();
        host = WebViewCore.obtain(activity);
    }

    // mode 0 brings the target in, 1 returns to the frame below the target,
    // 2 returns to the frame named in params and drops the frames above it
    private void applyTransition(final ViewWidget target,
            final int mode, final ContextBase params) {
        // The pair of animations comes from the target frame's transition, even in modes 1 and 2
        // where the target may be the frame that leaves.
        AnimationPair animations = AnimationFactory
                .create(target.getTransition());
        // Each mode ends in WebViewCore.markIdle(), either at once or from its refresh callback.
        // This matches the markBusy() that callers such as openWidget, switchWidget and pushWidget
        // make first.
        switch (mode) {
        case 0:

            final ViewWidget previous = current;
            // Transitioning to the frame already on top would animate one frame as both entering
            // and leaving. The method only releases the busy state instead.
            if (target == previous) {
                WebViewCore.markIdle();
                return;
            }

            // current moves, and the leaving frame is suspended, only when this callback runs.
            target.setRefreshable(new Refreshable() {

                @Override
                public void refresh() {

                    target.setAnimation(null);
                    target.activate();
                    current = target;

                    previous.setAnimation(null);
                    previous.suspend();
                    WebViewCore.markIdle();
                }
            });

            // A flipped pair has the leaving frame animate over the entering one, so the leaving
            // frame is raised in the z-order.
            if (animations.isFlipped()) {

                previous.bringToFront();
            }

            target.prepare();
            target.startAnimation(animations.enterAnimation);
            target.setVisibilityState(VISIBLE);

            // The leaving frame stays attached and registered. It is only hidden here, and it is
            // suspended later in the callback.
            previous.startAnimation(animations.exitAnimation);
            previous.setVisibilityState(GONE);

            break;
        case 1:

            // This is null when target is the lowest frame in the stack, and then there is nothing
            // to return to.
            final ViewWidget below = registry
                    .previousOf(target);

            if (below == null) {
                WebViewCore.markIdle();
                return;
            }

            below.setRefreshable(new Refreshable() {

                @Override
                public void refresh() {
                    below.setAnimation(null);
                    below.activate();
                    current = below;
                    // The leaving frame is dropped from the stack only after the returning frame
                    // has taken over. Cacheable frames are parked, and the rest are destroyed.
                    detachWidget(target);
                    WebViewCore.markIdle();
                }

            });

            if (animations.isFlipped()) {
                target.bringToFront();
            }

            below.prepare();
            below.startAnimation(animations.enterAnimation);
            below.setVisibilityState(VISIBLE);

            target.startAnimation(animations.exitAnimation);
            target.setVisibilityState(INVISIBLE);

            break;
        case 2:

            // params must be non-null in this mode, which pushWidget guarantees. An empty widgetId
            // finds nothing, and the call ends idle.
            ViewWidget named = findWidget(params.widgetId);

            if (named == null) {
                WebViewCore.markIdle();
                return;
            }

            // top is the frame being returned to, and this.current is the one leaving. The named
            // frame's top frame is used when it has one.
            ViewWidget top = named.getTopWidget();
            if (top == null) {
                top = named;
            }

            final ViewWidget destination = top;
            top.setRefreshable(new Refreshable() {

                @Override
                public void refresh() {
                    destination.setAnimation(null);
                    destination.activate();
                    Widget.this.current = destination;
                    // These are all the frames stacked above the destination. Each one is
                    // detached, so returning to the second of four frames removes the third and
                    // fourth.
                    List<ViewWidget> list = registry
                            .framesAfter(destination);
                    if (list != null) {
                        for (ViewWidget w : list) {
                            detachWidget(w);
                        }
                        list.clear();
                    }
                    WebViewCore.markIdle();
                }
            });

            if (animations.isFlipped()) {
                this.current.bringToFront();
            }

            top.prepare();
            top.startAnimation(animations.enterAnimation);
            top.setVisibilityState(VISIBLE);

            this.current.startAnimation(animations.exitAnimation);
            this.current.setVisibilityState(INVISIBLE);

            break;
        default:
            break;
        }

        // Reached only when a case started animations. Every early return skips the redraw.
        invalidate();
    }

    /**
     * Adds the frame to the layout so it is drawn, and to the FrameStack so that lookups and
     * broadcasts reach it.
     */
    private void attachWidget(ViewWidget view) {
        addView((View) view);
        registry.addFrame(view);
    }

    /**
     * Reuses the frame whose id matches params.widgetId instead of building a new one, and returns
     * true so that openWidget stops. For example, if the frame shows a.html and params.url is
     * b.html, the frame is re-dispatched. An empty url without forceReload keeps the loaded page
     * and only brings the frame forward. Extra params replace the old ones only when non-empty.
     */
    private boolean updateExisting(ViewWidget source,
            ContextBase params) {
        boolean found = false;
        ViewWidget widgetView = findWidget(params.widgetId);
        if (widgetView != null) {
            widgetView.setName(params.name);
            widgetView.setOrder(params.order);

            if (params.extraParams != null && !params.extraParams.isEmpty()) {
                widgetView.setParams(params.extraParams);
            }

            // Raising the frame in the stack first makes a later mode 1 return resolve to the
            // frame that is now below it.
            registry.moveToTop(widgetView);

            String url = params.url;
            String linkedUrl = widgetView.getUrl();
            if (params.forceReload
                    || (!StringUtil.isEmpty(url) && !url
                            .equals(linkedUrl))) {
                if (!StringUtil.isEmpty(url)) {
                }

                widgetView.dispatch(new ContextBase[]{params});
            }

            applyTransition(widgetView, 0, null);
            // The opener becomes the parent after the transition has started, so the parent id is
            // not yet set while applyTransition runs.
            widgetView.setParentId(source.getFrameId());
            found = true;

        }
        return found;
    }

    /**
     * Hides the frame only if it is on screen and removes it from the stack. Cacheable frames are
     * kept under their frame id in the named store, and all others are destroyed.
     */
    private void detachWidget(ViewWidget view) {

        if (((View) view).isShown()) {
            view.setVisibilityState(INVISIBLE);
        }
        registry.removeFrame(view);

        if (view.isCacheable()) {
            registry.putNamedFrame(view.getFrameId(), view);
        } else {
            view.destroy();
        }
    }

    private void runPendingCallback() {
        if (pendingCallback != null) {
            pendingCallback.refresh();
            setPendingCallback(null);
        }
    }

    /**
     * An empty id yields null without a lookup, which callers treat as not found.
     */
    ViewWidget findWidget(String id) {
        return StringUtil.isEmpty(id) ? null
                : registry.findFrame(id);
    }

    /**
     * Builds the bottom frame with the fixed id "root", which switchWidget recognises. Layout type
     * 3 marks a tab-based root and 0 a plain one. The root context's own style wins over the page
     * default. The root becomes current at once, without any transition.
     */
    public void createRootWidget() {
        ContextBase con = pageConfig.getRootContext();

        BaseFrameLayout root = null;
        boolean tabMode = con.tabBased;
        if (!tabMode) {
            root = new BaseFrameLayout(activity, this);
        } else {
            root = new TabFrameLayout(activity, this);
        }
        root.setFrameId("root");
        root.setLayoutType((!tabMode) ? 0 : 3);

        root.setLayoutParams(AndroidVersion.createLayoutParams(
                AndroidVersion.FILL,
                AndroidVersion.FILL, 0, 0));

        if (con.hasStyle()) {
            ViewStyler.apply(root, con.buildStyle(pageConfig));
        } else {
            ViewStyler.apply(root, pageConfig.getStyle());
        }
        attachWidget(root);

        root.setModuleContext(con);
        root.setTopInset(pageConfig.topInset);
        root.setBottomInset(pageConfig.bottomInset);
        current = root;
        root.setJsonParams(new JsonParams(host
                .getExtraJson()));
    }

    public final void setWidgetFlag(int mask, boolean active) {
        current.setFlag(mask, active);
    }

    public final void dispatchIntent(Intent intent) {
        registry.dispatchIntent(intent);
    }

    /**
     * This and the next two notifiers forward page-load events to the host together with the
     * reporting browser, so the host can tell frames apart.
     */
    void notifyProgressChanged(WebViewController browser,
            int progress) {
        this.host.onProgressChanged(browser, progress);
    }

    void notifyPageTitle(WebViewController browser, String title) {
        this.host.onPageTitle(browser, title);
    }

    void notifyPageStarted(WebViewController browser, String url, Bitmap icon) {
        this.host.onPageStarted(browser, url, icon);
    }

    public void setPendingCallback(Refreshable callback) {
        pendingCallback = callback;
    }

    /**
     * Works on the frame's top frame when it has one. For a frame with feature 1, a frame not yet
     * ready returns before the flags are cleared. Otherwise the transition runs now or after
     * getDelay() milliseconds, while reload and commit run right away, before any delayed
     * transition. Without feature 1, flag 1 (set by openPage) hands this page to the host, and
     * flag 2 (set by openRootPage) reports the first page finished.
     */
    void showWidget(ViewWidget inst) {

        ViewWidget activeWidget = null;
        if (inst.getTopWidget() != null) {
            activeWidget = inst.getTopWidget();
        } else {
            activeWidget = inst;
        }
        if (activeWidget.hasFeature(1)) {
            if (!activeWidget.isReady()) {
                return;
            }

            final int delay = activeWidget.getDelay();
            final ViewWidget target = activeWidget;
            if (delay > 0) {
                MainHandler.postDelayed(
                        new Runnable() {

                            @Override
                            public void run() {
                                applyTransition(target,
                                        0,
                                        null);

                            }
                        }, delay);
            } else {
                applyTransition(target,
                        0, null);
            }

            activeWidget.reload();
            activeWidget.commit();
        } else if (hasFlag(1)) {
            this.host.dispatch(this);
        } else if (hasFlag(2)) {
            this.host.handleFirstPageFinish();
            inst.activate();
        }

        // The flags are consumed once, so a second showWidget on a page opened with flag 1 no
        // longer calls host.dispatch.
        clearFlags();
    }

    /**
     * Marks busy before building the drawer. The drawer stays invisible until its transition shows
     * it.
     */
    public void openSlidePane(ViewWidget source,
            WebViewController view, SlidePaneContext pane) {
        WebViewCore.markBusy();

        DrawerFrame drawerWidget = new DrawerFrame(
                activity, this, pane);
        drawerWidget.setMode(2);
        drawerWidget.setName(pane.name);
        drawerWidget.setOrder(pane.order);
        drawerWidget.setEdge(pane.getActiveEdge());
        drawerWidget.setLayer(1);
        drawerWidget.setLayoutParams(AndroidVersion.createLayoutParams(
                AndroidVersion.FILL,
                AndroidVersion.FILL, 0, 0));
        drawerWidget.setup(pane);
        drawerWidget.setVisibilityState(INVISIBLE);
        drawerWidget.setLeftWidth(pane.leftEdge);
        drawerWidget.setRightWidth(pane.rightEdge);
        drawerWidget.setParentId(source.getFrameId());

        attachWidget(drawerWidget);

        // Slot 0 holds the drawer's own context, slot 1 the left pane and slot 2 the right pane. A
        // side pane that is missing leaves its slot null.
        ContextBase[] panes = new ContextBase[3];
        panes[0] = pane;
        if (pane.leftPane != null) {
            panes[1] = pane.leftPane;
        }
        if (pane.rightPane != null) {
            panes[2] = pane.rightPane;
        }
        drawerWidget.dispatch(panes);

        if (drawerWidget.isReady()) {
            showWidget(drawerWidget);
        }

    }

    public void openPaneWidget(ViewWidget source,
            WebViewController view, WidgetContext widget) {

        WebViewCore.markBusy();

        WidgetFrame paneWidget = new WidgetFrame(activity,
                this, widget);
        paneWidget.setLayer(1);
        paneWidget.setName(widget.name);
        paneWidget.setOrder(widget.order);
        paneWidget
                .setPriority(1);
        paneWidget.setLayoutParams(AndroidVersion.createLayoutParams(
                AndroidVersion.FILL,
                AndroidVersion.FILL, 0, 0));
        paneWidget.setContext(widget);
        paneWidget.setVisibilityState(INVISIBLE);

        AppConfigInfo config = getPageConfig();
        // Each inset is resolved from the widget context against the page's configured inset.
        paneWidget.setTopInset(widget.resolveTop(config
                .topInset));
        paneWidget.setBottomInset(widget.resolveBottom(config
                .bottomInset));

        paneWidget.setParentId(source.getFrameId());
        paneWidget.setLayout(widget.layout);

        attachWidget(paneWidget);

        paneWidget.dispatch(new ContextBase[]{widget.primary,
                widget.secondary});

        if (paneWidget.isReady()) {
            showWidget(paneWidget);
        }

    }

    public void openWidget(ViewWidget source, WebViewController view, ContextBase params) {

        // With no web view, which start() passes, the keyboard call gets a null view.
        UZCoreUtil.hideSoftKeyboard(activity, view != null ? view.getContentView() : null);
        WebViewCore.markBusy();

        if (updateExisting(source, params)) {

            return;
        }

        BaseFrameLayout vw = null;
        AppConfigInfo currentConfig = getPageConfig();
        boolean tabMode = params.tabBased;
        if (!tabMode) {
            vw = new BaseFrameLayout(activity, this);
        } else {
            vw = new TabFrameLayout(activity, this);
        }

        // Layout type 3 is the tab layout and 0 the plain one, the same coding as in
        // createRootWidget.
        vw.setLayoutType((!tabMode) ? 0 : 3);
        vw.setName(params.name);
        vw.setOrder(params.order);

        if (params.hasStyle()) {
            vw.setStyle(params.buildStyle(currentConfig));
        } else {
            vw.setStyle(currentConfig.getStyle());
        }

        vw.setLevel(1);

        vw.setLayoutParams(AndroidVersion.createLayoutParams(
                AndroidVersion.FILL,
                AndroidVersion.FILL, 0, 0));

        vw.setModuleContext(params);

        vw.setVisibilityState(INVISIBLE);

        vw.setTopInset(params.resolveTop(currentConfig
                .topInset));
        vw.setBottomInset(params.resolveBottom(currentConfig
                .bottomInset));

        attachWidget(vw);
        vw.dispatch(new ContextBase[]{params});

        if (vw.isReady()) {
            showWidget(vw);
        }

        // The parent id is set after dispatch and after any showWidget call that runs in the same
        // pass.
        vw.setParentId(source.getFrameId());
    }

    public void switchWidget(ViewWidget source, ContextBase params) {
        // With null params the id is empty, which selects source itself as the frame to leave.
        String id = params != null ? params.widgetId : "";

        // Closing "root" means closing this whole page, so the request goes to the host.
        if ("root".equals(id)) {
            host.closeWidget(null, false);
        } else {
            ViewWidget found = StringUtil.isEmpty(id) ? source : findWidget(id);

            if (found != null) {

                ViewWidget inst = found.getTopWidget();
                if (inst == null) {
                    inst = found;
                }

                // A frame that is not on top is detached directly, with no animation and no busy
                // marking.
                if (current != inst) {

                    detachWidget(inst);
                } else {

                    // A blocked top frame cannot be left within the page, so the whole page is
                    // closed instead.
                    if (inst.isBlocked()) {

                        host.closeWidget(null, false);
                    } else {

                        WebViewCore.markBusy();
                        TransitionParams transition = inst
                                .getTransition();
                        // The frame's transition, or an unset one, is renamed from params so that
                        // the back animation can be chosen per request.
                        inst.setTransition((transition == null ? TransitionParams
                                .unset() : transition).withName(params != null ? params.name : null));
                        applyTransition(inst, 1,
                                params);
                    }
                }
            }
        }
    }

    void onSwipeBack(SwipeLayout.SwipeEvent motionEvent) {
        // Closes the page when the swipe is forced or caching is off. A cached page ignores an
        // ordinary swipe here.
        if (motionEvent.forced || !isCacheEnabled()) {
            host.closeWidget(null, false);
        }
    }

    public void dispatchWidgetEvent(EventContext context) {
        registry.dispatchEvent(context);
    }

    /**
     * Routes by widget id, and an unknown id is ignored. routeWidgetEvent below does the same by
     * widget name.
     */
    public void routePageTransition(PageTransitionContext transition) {
        ViewWidget ui = registry.findFrame(transition.widgetId);
        if (ui != null) {
            ui.setPageTransition(transition);
        }
    }

    void routeWidgetEvent(WidgetEventContext wevent) {
        ViewWidget ui = registry.findFrame(wevent.widgetName);
        if (ui != null) {
            ui.dispatchWidgetEvent(wevent);
        }
    }

    /**
     * Opens a frame from the current one with no web view, so no keyboard is hidden.
     */
    final void start(ContextBase params) {
        this.openWidget(current, null, params);
    }

    public void dispatchData(Object data) {
        registry.dispatchData(data);
    }

    public final void dispatchResult(String type, Intent data, int requestCode) {
        registry.dispatchResult(type, data, requestCode);
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    public final void showFlagView(boolean withBackground, FlagOptions options) {
        registry.dispatchFlagView(withBackground, options);
    }

    public final void showFlagText(boolean withMask, String text) {
        registry.dispatchFlagText(withMask, text);
    }

    public boolean hasFlag(int flag) {
        return (transitionState & flag) != 0;
    }

    public void clearFlags() {
        // ANDing with 0 resets every flag bit at once.
        transitionState &= 0;
    }

    public void addFlag(int flag) {
        transitionState |= flag;
    }

    void notifyPageFinished(WebViewController browser, String url) {
        host.onPageFinished(browser, url);
    }

    /**
     * Mutates the caller's params, marking them tab-based and storing the source frame's saved
     * state, before the ordinary open path runs.
     */
    public void openTabWidget(ViewWidget source,
            WebViewController view, ContextBase params) {

        params.tabBased = true;

        params.source = source.saveState();
        openWidget(source, view, params);
    }

    public void pushWidget(ViewWidget source, ContextBase params) {
        ViewWidget named = findWidget(params.widgetId);
        // Does nothing when the named frame is missing or already on top.
        if (named != null && named != current) {
            WebViewCore.markBusy();
            TransitionParams transition = source.getTransition();
            source.setTransition((transition == null ? TransitionParams.unset() : transition)
                    .withName(params != null ? params.name : null));
            // The animation comes from source's transition, but in mode 2 the frame that leaves is
            // current, which may not be source.
            applyTransition(source, 2, params);
        }
    }

    /**
     * Unlike routeWidgetEvent, an unknown name does not drop the event; it goes to the current
     * frame.
     */
    public void sendWidgetEvent(WidgetEventContext wevent) {
        ViewWidget ui = registry.findFrame(wevent.widgetName);
        (ui == null ? current : ui).dispatchWidgetEvent(wevent);
    }

    boolean isCurrentWidget(ViewWidget inst) {
        return current == inst;
    }

    public String getName() {
        return pageConfig.name;
    }

    public boolean supports(int feature) {
        return current.isSupported(feature);
    }

    public void reloadCurrent() {
        current.dispatch(new ContextBase[]{pageConfig.getRootContext()});

        if (current.isReady()) {
            showWidget(current);
        }
    }

    List<FrameInfo> getWidgetList() {
        return registry.snapshot();
    }

    /**
     * Returns false only when the current frame neither intercepts Back, nor is the root, nor can
     * be left because it is blocked.
     */
    public final boolean goBackIfPossible() {
        boolean handled = true;
        // A frame that claims Back (an open drawer, a Back listener) handles it itself.
        if (current.interceptKey(KeyEvent.KEYCODE_BACK)) {
            current.dispatchKey(KeyEvent.KEYCODE_BACK, false);
        } else if (this.isCurrentRoot()) {
            current.close(null, null);
        } else if (!current.isBlocked()) {

            // Null params make switchWidget return from current to the frame below it.
            this.switchWidget(current, null);
        } else {
            handled = false;
        }
        return handled;
    }

    public final boolean isCurrentRoot() {
        return current.isRoot();
    }

    public final void onResume() {
        current.show();
    }

    public final void onPause() {
        registry.dispatchPause();
    }

    @Override
    public boolean isLayoutRequested() {
        // While layout is suppressed, this always reports no pending layout.
        if (LayoutCompat.isLayoutSuppressed()) {
            return false;
        }
        return super.isLayoutRequested();
    }

    /**
     * Suspends every frame but destroys none of them. clearWidgets does the destroying.
     */
    protected void onDestroy() {
        registry.dispatchSuspend();

    }

    AppConfigInfo getPageConfig() {
        return pageConfig;
    }

    public TransitionParams getPageTransition() {
        return pageConfig.getTransition();
    }

    /**
     * Never returns null. An empty JsonParams stands in when there is no module callback or the
     * callback carries no params.
     */
    public JsonParams getWidgetConfigFromModule() {
        ModuleCallback callback = pageConfig.callback;
        JsonParams ret = callback != null ? callback.params : new JsonParams(
                null);
        return ret == null ? new JsonParams(null) : ret;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean hasActiveWidget() {
        return current != null && current.isReady();
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // post returns false when the message cannot be queued, so the callback then runs right
        // away rather than being lost.
        if (!post(postAnimationTask)) {
            runPendingCallback();
        }
    }

    /**
     * Also releases any busy state left by a transition that will no longer finish.
     */
    public void clearWidgets() {
        registry.destroyAll();
        WebViewCore.markIdle();
    }

    @Override
    public String toString() {
        // Falls back to the identity hash when there is no page config.
        return "widget@" + (pageConfig != null ? pageConfig.name : Integer.toHexString(hashCode()));
    }

}
