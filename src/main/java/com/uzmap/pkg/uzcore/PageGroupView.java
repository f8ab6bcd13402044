/*
 * A tab group whose frames are web pages. createView builds each page with createFrame, using the
 * context and page config kept from construction. postDelayedSwitch shows the target page and
 * hides the previous one at once. After a delay it reports the new page's name and index through
 * the callback and nudges the page to redraw.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.view.View;

import com.uzmap.pkg.common.ui.ViewStyler;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.frame.FrameView;
import com.uzmap.pkg.uzcore.frame.PageConfig;
import com.uzmap.pkg.uzcore.frame.TabGroupView;
import com.uzmap.pkg.uzcore.external.AndroidVersion;
import com.uzmap.pkg.uzcore.external.JsonParams;
import com.uzmap.pkg.uzcore.uzmodule.context.ChildItem;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;

/**
 * Group part of Widgets.
 */
public class PageGroupView extends TabGroupView {

    private Context context;
    private PageConfig config;

    public PageGroupView(Context context, PageConfig config) {
        super(context);
        this.context = context;
        this.config = config;
        // On TV screens the whole group draws in a software layer.
        if (ScreenConfig.isTv) {
            AndroidVersion.setLayerType(this, View.LAYER_TYPE_SOFTWARE);
        }
    }

    /**
     * Create params with the page name and index.
     */
    private JsonParams createInfo(String name, int index) {
        // Builds the callback payload, e.g. name "main" and index 2 give
        // {"name":"main","index":2}. A failure in putValue or putInt is swallowed, so the params
        // may come back partly filled.
        JsonParams params = new JsonParams();
        try {
            params.putValue("name", name);
            params.putInt("index", index);
        } catch (Exception e) {
            // just ignore
        }

        return params;
    }

    // 除了显示的视图外，其它完全停止更新
    private void switchTo(int fromIndex, int toIndex) {
        // The target is made visible first. When from equals to, only that call runs, so the page
        // on show is never hidden.
        getFrameAt(toIndex).getController().setPageVisibility(View.VISIBLE);
        if (fromIndex != toIndex) {
            getFrameAt(fromIndex).getController().setPageVisibility(View.INVISIBLE);
        }
    }

    @Override
    public FrameView createView(PageTransitionContext info) {
        // Every frame in this group is built with flags 3 and the stored context and config.
        return createFrame(context, config, 3, info);
    }

    /** A page's frame, made with the options it is opened with; a window's frames are made here too. */
    static FrameView createFrame(Context context, PageConfig pageConfig, int flags, PageTransitionContext info) {
        final AppConfigInfo config = pageConfig.getAppConfig();
        // The scrollable option in info wins; otherwise the app config default applies.
        boolean scrollable = info != null ? info.optScrollable(config.scrollable) : config.scrollable;
        WebViewController wv = PageViewFactory.createPage(context, pageConfig, flags, info.pageName, scrollable);
        wv.setWebViewListener(info.webViewListener);
        wv.setHorizontalScrollBarEnabled(info.optHorizontalScroll(config.horizontalScroll));
        wv.setVerticalScrollBarEnabled(info.optVerticalScroll(config.verticalScroll));
        wv.setOverScrollMode(info.overScrollMode);
        wv.setModuleHandler(info.moduleHandler);

        String name = info.optString(config.urlKey);
        FrameView view = PageViewFactory.createFrameView(context, wv, name);
        view.setLayoutParams(AndroidVersion.createLayoutParams(AndroidVersion.matchParent, AndroidVersion.matchParent));
        view.setFrameOption(info.frameOption);

        // The bounces value in info is used only when its "bounces" key is present; otherwise the
        // app config default holds.
        boolean bounces = config.bouncesDefault;
        if (!info.isNull("bounces")) {
            bounces = info.bounces;
        }
        view.setBounces(bounces);

        if (info.hasStyle()) {
            ViewStyler.apply(view, info.buildStyle(config));
        }
        // Scroll enabling is set after finishSetup, once listener, scroll bars, style and frame
        // options are in place.
        wv.finishSetup();
        wv.setScrollEnabled(info.scrollEnabled);

        return view;
    }

    @Override
    public void postDelayedSwitch(final int from, final int to, long delayMillis) {
        // switchTo runs at once; the callback and the redraw nudge run after delayMillis. Frames
        // may have been removed by then, so it returns early when "to" is past the last page.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                if (to >= getFrameCount()) {
                    return;
                }
                WebViewController wv = getFrameAt(to).getController();
                JsonParams jsonParam = createInfo(wv.getName(), to);
                // The success result is sent with false as its second argument.
                callback.success(jsonParam.toJson(), false);
                if (!isHidden()) {
                    UZCoreUtil.hideSoftKeyboard(context, wv.getContentView());

                    // scroll down by one pixel and back
                    int scrollY = wv.getScrollY();
                    wv.scrollTo(0, scrollY + 1);
                    wv.scrollTo(0, scrollY);
                    // The layout pass is skipped while an animation is running.
                    if (!isAnimating()) {
                        requestLayout();
                    }
                }
            }
        }, delayMillis);
        switchTo(from, to);
    }

    public void addChild(ChildItem child) {
        insertChild(child);
    }

    @Override
    public String toString() {
        // For example "group[3]@1b6d3586": the widget count, then the hash code in hex.
        return "group[" + getWidgetCount() + "]@" + Integer.toHexString(hashCode());

    }
}
