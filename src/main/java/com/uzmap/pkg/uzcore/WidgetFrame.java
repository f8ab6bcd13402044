/*
 * Builds and drives a two-pane window. Setters hold the level, priority, transition and layout;
 * the first reopen then creates the primary pane, and a secondary one when a second params is
 * given, each loaded with its own params. Later reopens reload the existing panes instead.
 * Lifecycle calls, events and frame lookups go through the panes list, the primary first, and the
 * controller comes from the pane the priority picks.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.frame.FrameInfo;
import com.uzmap.pkg.uzcore.frame.FrameView;
import com.uzmap.pkg.uzcore.uzmodule.context.WidgetContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A pane window: a primary and a secondary window side by side. The layout is the primary's rect
 * in the page, the secondary takes the rest to its right. It is ready when its primary is; the
 * pane of the priority (2 the secondary, else the primary) answers for its page.
 */
public class WidgetFrame extends BaseFrameLayout {

    private BaseFrameLayout primary, secondary;
    private WidgetLayout layout;
    private int priority;

    public WidgetFrame(Context context, Widget widget, WidgetContext params) {
        super(context, widget);
    }

    public void setLayer(int layer) {
        setLevel(layer);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setContext(WidgetContext params) {
        setTransition(params.animation);
    }

    public void setLayout(WidgetLayout layout) {
        this.layout = layout;
    }

    /** params are the primary's and the secondary's; the panes are made on the first call. */
    @Override
    public void reopen(ContextBase... params) {
        // Without a second params no secondary is made, and a later reopen reloads a secondary
        // only if the first call made one.
        ContextBase second = params.length > 1 ? params[1] : null;
        if (primary != null) {
            primary.reopen(params[0]);
            if (secondary != null && second != null) {
                secondary.reopen(second);
            }
            return;
        }
        // The layout is read only here, so setLayout must come before the first reopen; with none,
        // the primary fills the window.
        primary = new BaseFrameLayout(getContext(), widget);
        // A fresh id lets the secondary's RIGHT_OF rule below point at the primary.
        primary.setId(generateViewId());
        addPane(primary, layout != null ? layout.toLayoutParams(widget.getWidth(), widget.getHeight())
                : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), params[0]);
        if (second != null) {
            secondary = new BaseFrameLayout(getContext(), widget);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.RIGHT_OF, primary.getId());
            addPane(secondary, lp, second);
        }
    }

    private void addPane(BaseFrameLayout pane, LayoutParams lp, ContextBase params) {
        pane.setParentFrame(this);
        pane.setLayoutParams(lp);
        addView(pane);
        pane.setStyle(params.buildStyle(getAppConfig()));
        pane.load(params);
    }

    private BaseFrameLayout current() {
        // Before the first reopen primary is null, so getController below returns null then.
        return priority == 2 && secondary != null ? secondary : primary;
    }

    private List<BaseFrameLayout> panes() {
        // The list is empty before the first reopen, so activate, deactivate, dispatchEvent and
        // destroy reach no pane until panes exist.
        List<BaseFrameLayout> list = new ArrayList<BaseFrameLayout>();
        if (primary != null) {
            list.add(primary);
        }
        if (secondary != null) {
            list.add(secondary);
        }
        return list;
    }

    @Override
    public WebViewController getController() {
        return current() != null ? current().getController() : null;
    }

    @Override
    public boolean isReady() {
        return primary != null && primary.isReady();
    }

    @Override
    public FrameView findFrame(String name) {
        // A name the window itself answers to wins over its panes' names.
        if (super.findFrame(name) != null) {
            return this;
        }
        for (BaseFrameLayout pane : panes()) {
            if (pane.findFrame(name) != null) {
                return pane;
            }
        }
        return null;
    }

    @Override
    public List<FrameInfo> getChildFrames() {
        List<FrameInfo> list = new ArrayList<FrameInfo>();
        for (BaseFrameLayout pane : panes()) {
            list.add(new FrameInfo(pane.getFrameName()));
        }
        return list;
    }

    @Override
    public void activate() {
        for (BaseFrameLayout pane : panes()) {
            pane.activate();
        }
    }

    @Override
    public void deactivate() {
        for (BaseFrameLayout pane : panes()) {
            pane.deactivate();
        }
    }

    @Override
    public void dispatchEvent(EventContext ec) {
        // The window's own listeners get the event before its panes' listeners.
        super.dispatchEvent(ec);
        for (BaseFrameLayout pane : panes()) {
            pane.dispatchEvent(ec);
        }
    }

    @Override
    public void destroy() {
        // The panes are destroyed before the window itself.
        for (BaseFrameLayout pane : panes()) {
            pane.destroy();
        }
        super.destroy();
    }
}
