package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.common.ui.ViewStyler;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.frame.FrameInfo;
import com.uzmap.pkg.uzcore.frame.FrameView;
import com.uzmap.pkg.uzcore.frame.PageConfig;
import com.uzmap.pkg.uzcore.frame.TabGroupView;
import com.uzmap.pkg.uzcore.uzmodule.JsonParams;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.context.FrameGroupContext;
import com.uzmap.pkg.uzcore.uzmodule.context.UIMessage;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;

import java.util.List;

/**
 * A window of a page (Widget): it shows the page of the params it is loaded with in a web frame,
 * under its frames and frame groups (ViewRegistry), and is the callback bridge (PageConfig) of their web
 * views. Widget shows it once its page has finished loading. Its id is "root" for the page's
 * first window, else its name.
 */
public class BaseFrameLayout extends FrameView implements PageConfig {

    protected Widget widget;
    private final ViewRegistry registry = new ViewRegistry();
    private FrameView content;
    private UZModuleContext context;
    private JsonParams params;
    private String frameId;
    private int level, layoutType;
    private boolean ready, suspended;

    public BaseFrameLayout(Context context, Widget widget) {
        super(context);
        this.widget = widget;
    }

    public void setFrameId(String id) {
        frameId = id;
    }

    @Override
    public String getFrameId() {
        return frameId != null ? frameId : getFrameName();
    }

    @Override
    public boolean isRoot() {
        return "root".equals(frameId);
    }

    /** 0 a plain window, 3 a tab window. */
    public void setLayoutType(int type) {
        layoutType = type;
    }

    @Override
    public boolean isMode(int mode) {
        return layoutType == mode;
    }

    /** Level 1: a window that animates in over the one below it (feature 1). */
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public boolean hasFeature(int feature) {
        return (level & feature) != 0;
    }

    public void setStyle(String style) {
        ViewStyler.apply(this, style);
    }

    public void setTopInset(int inset) {
        setPadding(getPaddingLeft(), inset, getPaddingRight(), getPaddingBottom());
    }

    public void setBottomInset(int inset) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), inset);
    }

    public void setJsonParams(JsonParams params) {
        updateParams(params);
    }

    @Override
    public void updateParams(JsonParams params) {
        this.params = params;
    }

    /** The window's pageParam as JSON text, "{}" without one. */
    public String getParams() {
        return params != null ? params.getJsonString() : "{}";
    }

    /** The params' style and insets, with the page's defaults for what they leave out. */
    public void applyParams(ContextBase params) {
        AppConfigInfo config = getAppConfig();
        setStyle(params.hasStyle() ? params.buildStyle(config) : config.getStyle());
        setTopInset(params.resolveTop(config.topInset));
        setBottomInset(params.resolveBottom(config.bottomInset));
    }

    public void setModuleContext(UZModuleContext mc) {
        load(mc);
    }

    /** Loads the window with its params (a ContextBase): it takes their name and sets up its page. */
    public void load(UZModuleContext mc) {
        context = mc;
        updateParams(((ContextBase) mc).extraParams);
        if (getFrameName() == null) {
            setFrameName(((ContextBase) mc).name);
        }
        setup(mc);
    }

    /** Shows the params' url in a web frame; without a url the window has no content view. */
    public void setup(UZModuleContext mc) {
        ContextBase params = (ContextBase) mc;
        if (TextUtils.isEmpty(params.url)) {
            attachContentView(null);
            // nothing to wait for
            onPageFinished(null, null);
            return;
        }
        WebViewController wvc = PageViewFactory.createPage(getContext(), this, 1, params.url, false);
        wvc.setModuleHandler(params.moduleHandler);
        wvc.setScrollEnabled(params.scrollEnabled);
        wvc.finishSetup();
        attach(wvc, getFrameName());
        setBounces(params.bounces);
        setScalable(params.scalable);
    }

    @Override
    public void attach(WebViewController wvc, String name) {
        FrameView view = PageViewFactory.createFrameView(getContext(), wvc, name);
        if (attachContentView(view)) {
            content = view;
            setLoaded(true);
            // the page may have finished before its frame was listening
            if (wvc.getLoadState() == 2) {
                onPageFinished(wvc, wvc.getPageUrl());
            }
        }
    }

    /** Adds the page's frame under everything else, filling the window; false for none. */
    protected boolean attachContentView(View v) {
        if (v == null) {
            return false;
        }
        addView(v, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return true;
    }

    @Override
    public WebViewController getController() {
        return content != null ? content.getController() : null;
    }

    /** The first time the window's page finishes (view is its own), Widget may show the window. */
    @Override
    public void onPageFinished(WebViewController view, String url) {
        if (view == getController() && !ready) {
            post(new Runnable() {

                @Override
                public void run() {
                    if (!ready) {
                        ready = true;
                        widget.showWidget(BaseFrameLayout.this);
                    }
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    /**
     * Params for another window (by name) are left alone. A window not loaded yet loads them; a
     * loaded one loads their url when it differs, or again when they force a reload.
     */
    @Override
    public void reopen(ContextBase... params) {
        ContextBase c = params.length > 0 ? params[0] : null;
        if (c == null || c.name != null && !c.name.equals(getFrameName())) {
            return;
        }
        if (context == null) {
            load(c);
        } else if (getController() != null
                && (c.forceReload || !TextUtils.isEmpty(c.url) && !c.url.equals(getUrl()))) {
            getController().loadPageUrl(TextUtils.isEmpty(c.url) ? getUrl() : c.url);
        }
    }

    @Override
    public void close(ContextBase... params) {
        widget.switchWidget(this, params.length > 0 ? params[0] : null);
    }

    @Override
    public int getDelay() {
        return context != null ? context.optInt("delay") : 0;
    }

    @Override
    public TransitionParams getTransition() {
        TransitionParams t = super.getTransition();
        return t == null && context instanceof ContextBase ? ((ContextBase) context).animation : t;
    }

    public int getAnimationType() {
        TransitionParams t = getTransition();
        return t != null ? t.startValue : ContextBase.ANIMATION_DEFAULT;
    }

    /** The height in dp the window's content has. */
    public int getContentHeight() {
        return WebViewCore.obtain((Activity) getContext()).getVisualHeight(true);
    }

    public String getWindowName() {
        return getFrameName();
    }

    /** true while the window is not active. */
    public boolean isSuspended() {
        return suspended;
    }

    @Override
    public void activate() {
        suspended = false;
        super.activate();
        registry.resumeAll();
    }

    @Override
    public void deactivate() {
        suspended = true;
        super.deactivate();
        registry.pauseAll();
    }

    /** Lays the window out again, as it is shown. */
    @Override
    public void reload() {
        requestLayout();
    }

    @Override
    public void destroy() {
        registry.destroyAll();
        super.destroy();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public List<FrameInfo> getChildFrames() {
        return registry.listFrameInfos(getFrameName());
    }

    @Override
    public void dispatchEvent(EventContext ec) {
        super.dispatchEvent(ec);
        if (content != null) {
            content.dispatchEvent(ec);
        }
        registry.dispatchEvent(ec.eventType, ec.extraJson, null);
    }

    /** A window without bars has nothing to update. */
    public void handleMessage(UIMessage msg) {
    }

    @Override
    public void dispatchKey(int keyCode, boolean longPress) {
        onKeyPressed(keyCode, longPress);
    }

    /** By default Back closes the window. */
    public void onKeyPressed(int keyCode, boolean longPress) {
        super.dispatchKey(keyCode, longPress);
    }

    /** Opens the named frame group over the page, or shows ctx.index of the one open by that name. */
    public void openFrameGroup(WebViewController from, FrameGroupContext ctx) {
        TabGroupView group = registry.findTabGroup(ctx.name, null);
        if (group != null) {
            group.setCurrentItem(ctx.index);
            return;
        }
        group = new PageGroupView(getContext(), this);
        group.setLayoutParams(ctx.rect != null ? ctx.rect.toLayoutParams(getWidth(), getHeight())
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (ctx.background != null) {
            ViewStyler.apply(group, ctx.background);
        }
        registry.putTabGroup(ctx.name, group);
        addView(group);
        group.open(ctx);
    }

    public void setFrameGroupIndex(WebViewController from, FrameGroupContext ctx) {
        TabGroupView group = registry.findTabGroup(ctx.name, null);
        if (group != null) {
            group.setScrollEnabled(ctx.scrollEnabled);
            group.setCurrentItem(ctx.index);
        }
    }

    /** Opens the named frame over the page, or sets the one open by that name (shown again unless hidden). */
    public void openFrame(PageTransitionContext p) {
        if (registry.getFrame(p.name) == null) {
            FrameView frame = PageGroupView.createFrame(getContext(), this, 2, p);
            frame.setFrameName(p.name);
            registry.putFrame(p.name, frame);
            addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setFrameAttr(p);
    }

    public void closeFrame(String name) {
        FrameView frame = registry.getFrame(name);
        if (frame != null) {
            registry.removeFrame(name);
            frame.close();
        }
    }

    /** The named frame's hidden and rect. */
    public void setFrameAttr(PageTransitionContext p) {
        FrameView frame = registry.findFrame(p.name);
        if (frame != null) {
            frame.setPageTransition(p);
        }
    }

    @Override
    public AppConfigInfo getAppConfig() {
        return widget.getPageConfig();
    }
}
