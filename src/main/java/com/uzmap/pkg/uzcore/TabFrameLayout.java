/*
 * A frame layout that adds an optional navigation bar at the top and an optional tab bar at the
 * bottom, both driven by a TabFrameConfig. setup builds the bars, runs the base setup, then posts
 * the opening of a frame group named tab_frames whose pages follow tab selection. Children added
 * with bar-fitting layout params get their margins pushed in by the visible bar heights. The added
 * amounts are kept per child in marginOffsets, so hiding or showing a bar, and later removal, can
 * undo them. Bar clicks, tab changes and the back key are reported to module listeners stored by
 * event type.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.uzmap.pkg.common.widget.LayoutParamsFactory;
import com.uzmap.pkg.common.widget.PagerView;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.external.AndroidVersion;
import com.uzmap.pkg.uzcore.external.JsonParams;
import com.uzmap.pkg.uzcore.navigation.BarLayout;
import com.uzmap.pkg.uzcore.navigation.BarView;
import com.uzmap.pkg.uzcore.navigation.DisplayUnits;
import com.uzmap.pkg.uzcore.navigation.NavigationBar;
import com.uzmap.pkg.uzcore.navigation.TabBar;
import com.uzmap.pkg.uzcore.navigation.TabBarConfig;
import com.uzmap.pkg.uzcore.navigation.TabFrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.context.FrameGroupContext;
import com.uzmap.pkg.uzcore.uzmodule.context.Tab;
import com.uzmap.pkg.uzcore.uzmodule.context.UIMessage;

import java.util.HashMap;
import java.util.List;

public class TabFrameLayout extends BaseFrameLayout {

    private NavigationBar navBar;
    private TabBar tabBar;
    private Drawable navBarShadow;
    private Drawable tabBarShadow;
    /**
     * Set when attachContentView receives null; close and isSuspended then take their suspended
     * paths.
     */
    private boolean suspended = false;
    private TabFrameConfig frameConfig;
    /**
     * One listener per event type; registering again for a type replaces the previous listener.
     */
    private HashMap<Integer, EventContext> moduleListeners = new HashMap<Integer, EventContext>(10);
    /**
     * Keyed by the child's hashCode. Each entry holds how much bar height is currently added to
     * that child's top and bottom margins.
     */
    private HashMap<Integer, MarginOffsets> marginOffsets = new HashMap<Integer, MarginOffsets>();

    public TabFrameLayout(Context context, Widget root) {
        super(context, root);
    }

    @Override
    public void setup(UZModuleContext mc) {
        // The module context passed in must be a TabFrameConfig.
        frameConfig = (TabFrameConfig) mc;
        if (frameConfig.getNavigationBar() != null) {
            navBar = new NavigationBar(getContext());
            navBar.setConfig(frameConfig.getNavigationBar());
            RelativeLayout.LayoutParams params = LayoutParamsFactory.createRelativeParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The context must be an Activity, because the immersive state is read from the
            // WebViewCore obtained for it.
            navBar.setImmersive(WebViewCore.obtain((Activity) getContext()).isAppInImmerseState());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            navBar.setLayoutParams(params);
            addView(navBar);
            navBar.setOnItemClickListener(new BarView.OnItemClickListener() {

                @Override
                public void onItemClick(int index, Object data) {
                    dispatchTabEvent(index, data);
                }

            });
            // Hiding runs after the bar is added; false here skips the animation.
            if (frameConfig.isNavigationBarHidden()) {
                setNavBarHidden(true, false);
            }
        }

        if (frameConfig.getTabBar() != null) {
            tabBar = new TabBar(getContext());
            // A tab press first asks onTabWillSelect, which reports whether a type 31 listener
            // took the selection. A tab click switches the tab_frames group to that index.
            tabBar.setOnTabListener(new TabBar.OnTabListener() {

                @Override
                public boolean interceptTabSelect(int index) {
                    return onTabWillSelect(index);
                }

                @Override
                public void onTabClicked(int index) {
                    addTabFrame(index);
                }

            });
            tabBar.setConfig(frameConfig.getTabBar());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, tabBar.getLayoutHeight());
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            tabBar.setLayoutParams(params);
            addView(tabBar);
            if (frameConfig.isTabBarHidden()) {
                setTabBarHidden(true, false);
            }
        }

        // Both bars exist before the base setup runs, so content added with bar-fitting params
        // from then on is offset for the visible bars.
        super.setup(mc);
        if (frameConfig.getTabBar() != null) {
            // The tab group is opened from a post delayed by 3 ms rather than inline.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    addTabGroup(frameConfig.getTabBar());
                }
            }, 3);
        }

        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Removal subtracts the recorded offsets from the child's margins and drops its
                // entry. For example, a child added with top margin 0 under a 120 px nav bar held
                // 120 and leaves with 0. Its params are cast to MarginLayoutParams.
                int code = child.hashCode();
                if (marginOffsets.containsKey(code)) {
                    MarginOffsets mo = marginOffsets.remove(code);
                    mo.applyOffsets((MarginLayoutParams) child.getLayoutParams());
                }
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                // When the newly added child has an offset record, the bars are brought back above
                // it.
                bringBarsToFront(child);
            }

        });
    }

    @Override
    public int getContentHeight() {
        // Bar heights are converted from px to dp before being subtracted from the visual height.
        // If pxToDp divides by 3, a visual height of 640 with a 96 px nav bar and a 144 px tab bar
        // gives 640-32-48=560.
        int visualH = WebViewCore.obtain((Activity) getContext()).getVisualHeight(true);
        int navH, tabH;
        if (navBar == null || navBar.isBarHidden()) {
            navH = 0;
        } else {
            navH = navBar.getBarHeight();
        }
        navH = ScreenConfig.getInstance().pxToDp(navH);
        if (tabBar == null || tabBar.isBarHidden()) {
            tabH = 0;
        } else {
            tabH = tabBar.getBarHeight();
        }
        tabH = ScreenConfig.getInstance().pxToDp(tabH);
        return visualH - navH - tabH;
    }

    @Override
    protected boolean attachContentView(View v) {
        // A null view marks the layout suspended and returns false. A real view is added at index
        // 0, below the bars, with bar-fitting params so addView offsets its margins.
        if (v == null) {
            suspended = true;
        } else {
            BarLayout.LayoutParams params = LayoutParamsFactory.createBarParams();
            params.setFitsBars(true);
            v.setLayoutParams(params);
            addView(v, 0);
            AndroidVersion.setLayerType(v, View.LAYER_TYPE_NONE);
            return true;
        }
        return false;
    }

    @Override
    public int getAnimationType() {
        int mode = super.getAnimationType();
        // Only ANIMATION_DEFAULT is mapped to 0; every other mode passes through unchanged.
        return mode == ContextBase.ANIMATION_DEFAULT ? 0 : mode;
    }

    @Override
    public boolean addEventListener(EventContext cb) {
        // navigation bar buttons, tab bar, tab selection and back key events
        if (cb.eventType == 29
                || cb.eventType == 30
                || cb.eventType == 31
                || cb.eventType == 9
                || cb.eventType == 32
                || cb.eventType == 33) {
            moduleListeners.put(cb.eventType, cb);
            return true;
        }
        // Other event types are not handled here, and false is returned.
        return false;
    }

    @Override
    public void handleMessage(UIMessage msg) {
        // 113 updates the title and bar visibility, 114 styles the tab bar, 115 selects a tab and
        // 117 styles the nav bar; other types are ignored.
        switch (msg.type) {
            case 113:
                updateBars(msg);
                break;
            case 114:
                applyTabBarStyle(msg);
                break;
            case 115:
                selectTab(msg);
                break;
            case 117:
                updateNavBar(msg);
                break;
        }
    }

    @Override
    public boolean interceptKey(int keyCode) {
        // Back is claimed only while a type 9 listener exists; onKeyPressed then sends keyCode and
        // longPress to it instead of the base handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && hasListener(9)) {
            return true;
        }
        return super.interceptKey(keyCode);
    }

    @Override
    public void onKeyPressed(int keyCode, boolean longPress) {
        if (KeyEvent.KEYCODE_BACK == keyCode && hasListener(9)) {
            EventContext mcb = getListener(9);
            JsonParams params = new JsonParams();
            params.putInt("keyCode", keyCode);
            params.putBoolean("longPress", longPress);
            mcb.success(params.toJson(), false);
        } else {
            super.onKeyPressed(keyCode, longPress);
        }
    }

    @Override
    public String getWindowName() {
        // Returns null until setup has stored the config.
        return frameConfig != null ? frameConfig.getName() : null;
    }

    @Override
    public void release() {
        // Listeners and offset records are cleared before the base release.
        moduleListeners.clear();
        marginOffsets.clear();
        super.release();
    }

    @Override
    public boolean removeEventListener(int eventType, JsBridge page) {
        // Removal is by event type only; returns false when no listener of that type is held.
        if (hasListener(eventType)) {
            moduleListeners.remove(eventType);
            return true;
        }
        return false;
    }

    private boolean hasListener(int eventType) {
        return moduleListeners.containsKey(eventType);
    }

    private EventContext getListener(int eventType) {
        return moduleListeners.get(eventType);
    }

    private void updateBars(UIMessage msg) {
        if (navBar != null) {
            // Each key is applied only when present and non-null, and animated defaults to true
            // when absent.
            if (!msg.isNull("title")) {
                navBar.setTitle(msg.optString("title"));
            }
            if (!msg.isNull("hideNavigationBar")) {
                setNavBarHidden(msg.optBoolean("hideNavigationBar"),
                                msg.optBoolean("animated", true));
            }
        }
        if (tabBar != null) {
            if (!msg.isNull("hideTabBar")) {
                setTabBarHidden(msg.optBoolean("hideTabBar"),
                                msg.optBoolean("animated", true));
            }
        }
    }

    private void updateNavBar(UIMessage msg) {
        if (navBar != null) {
            navBar.applyStyle(msg);
        }
    }

    private void bringBarsToFront(View child) {
        if (!marginOffsets.isEmpty() && marginOffsets.containsKey(child.hashCode())) {
            if (tabBar != null) {
                tabBar.bringToFront();
            }
            if (navBar != null) {
                navBar.bringToFront();
            }
        }
    }

    private void applyTabBarStyle(UIMessage msg) {
        if (tabBar != null) {
            tabBar.applyStyle(msg);
        }
    }

    private void selectTab(UIMessage msg) {
        // Ignored without a tab bar or when "index" is missing or null.
        if (tabBar != null && !msg.isNull("index")) {
            tabBar.selectTab(msg);
        }
    }

    private boolean onTabWillSelect(int index) {
        // With a type 31 listener, the index is sent to it and true is returned to the tab bar;
        // without one, false is returned.
        if (hasListener(31)) {
            EventContext mcb = getListener(31);
            JsonParams params = new JsonParams();
            params.putInt("index", index);
            mcb.success(params.toJson(), false);
            return true;
        }
        return false;
    }

    private void onTabSelected(int index) {
        // Pager selection is mirrored to the tab bar. A type 32 listener gets the tab name taken
        // from the config's frames list at the same index, so pager positions must match that
        // list.
        tabBar.setSelectedTab(index);
        if (hasListener(32)) {
            EventContext mcb = getListener(32);
            JsonParams params = new JsonParams();
            Tab tab = frameConfig.getTabBar().frames.get(index);
            params.putValue("name", tab.name);
            params.putInt("index", index);
            mcb.success(params.toJson(), false);
        }
    }

    private void addTabGroup(TabBarConfig config) {
        List<Tab> frames = config.frames;
        // Nothing opens when the config has no frames. The fixed name tab_frames is the one
        // addTabFrame later targets.
        if (frames != null && frames.size() != 0) {
            FrameGroupContext groupParams = new FrameGroupContext(null);
            groupParams.frames = frames;
            groupParams.name = "tab_frames";
            groupParams.index = config.index;
            groupParams.preload = config.preload;
            groupParams.scrollEnabled = config.scrollEnabled;
            groupParams.background = config.background;
            groupParams.pageChangeListener = new PagerView.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    onTabSelected(position);
                }
            };
            BarLayout.LayoutParams params = LayoutParamsFactory.createBarParams();
            params.setFitsBars(true);
            // Bar-fitting params make the group's margins follow the visible bars through addView.
            groupParams.rect = new FrameRect(params);
            openFrameGroup(null, groupParams);
            if (navBar != null) {
                // The title is taken from the tab bar at the initial index.
                navBar.setTitle(tabBar.getTitleAt(config.index));
            }
        }
    }

    private void addTabFrame(int index) {
        // Switches the existing tab_frames group to the index instead of opening a new group; only
        // name, index and scrollEnabled are set.
        FrameGroupContext tfParams = new FrameGroupContext(null);
        tfParams.name = "tab_frames";
        tfParams.index = index;
        tfParams.scrollEnabled = frameConfig.getTabBar().scrollEnabled;
        setFrameGroupIndex(null, tfParams);
        if (navBar != null) {
            navBar.setTitle(tabBar.getTitleAt(index));
        }
    }

    /**
     * Running totals of the bar height added to one child's margins, raised when a bar shows and
     * lowered when it hides.
     */
    private class MarginOffsets {

        int topOffset = 0, bottomOffset = 0;

        void addTopOffset(int value) {
            topOffset += value;
        }

        void applyOffsets(MarginLayoutParams ml) {
            // Only positive totals are taken off, so a total brought back to zero by hiding leaves
            // the margins as they are.
            if (topOffset > 0) {
                ml.topMargin -= topOffset;
            }
            if (bottomOffset > 0) {
                ml.bottomMargin -= bottomOffset;
            }
        }

        void subtractTopOffset(int value) {
            topOffset -= value;
        }

        void addBottomOffset(int value) {
            bottomOffset += value;
        }

        void subtractBottomOffset(int value) {
            bottomOffset -= value;
        }

    }

    private void dispatchTabEvent(int index, Object data) {
        // The left item closes this layout when no type 29 listener exists, and otherwise only
        // notifies it. The right item notifies type 33 only. Any other index goes to type 30 with
        // the index and the item data as type.
        if (index == NavigationBar.ITEM_LEFT) {
            if (!hasListener(29)) {
                close((ContextBase) null);
            } else {
                EventContext mcb = getListener(29);
                mcb.success(null, false);
            }
        } else if (index == NavigationBar.ITEM_RIGHT) {
            if (hasListener(33)) {
                EventContext mcb = getListener(33);
                mcb.success(null, false);
            }
        } else {
            if (hasListener(30)) {
                EventContext mcb = getListener(30);
                JsonParams params = new JsonParams();
                params.putInt("index", index);
                params.putValue("type", data);
                mcb.success(params.toJson(), false);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int sw, l, t, b, r;
        // Shadows are drawn after the children as 5 dp strips, above the tab bar's top edge and
        // below the nav bar's bottom edge. Each is drawn only when both its drawable and its bar
        // exist.
        if (tabBarShadow != null && tabBar != null) {
            sw = DisplayUnits.dipToPx(5);
            r = tabBar.getRight();
            l = tabBar.getLeft();
            t = tabBar.getTop();
            tabBarShadow.setBounds(l, t - sw, r, t);
            tabBarShadow.draw(canvas);
        }
        if (navBarShadow != null && navBar != null) {
            sw = DisplayUnits.dipToPx(5);
            r = navBar.getRight();
            l = navBar.getLeft();
            b = navBar.getBottom();
            navBarShadow.setBounds(l, b, r, b + sw);
            navBarShadow.draw(canvas);
        }
    }

    private void setNavBarHidden(boolean hide, boolean animated) {
        // Does nothing when the state already matches, so margins are never shifted twice for one
        // bar.
        if (hide != navBar.isBarHidden()) {
            adjustChildMargins(0, hide);
            navBar.setBarHidden(hide, animated);
        }
    }

    private void setTabBarHidden(boolean hide, boolean animated) {
        if (hide != tabBar.isBarHidden()) {
            adjustChildMargins(1, hide);
            tabBar.setBarHidden(hide, animated);
        }
    }

    // gravity 0 adjusts the top margins for the navigation bar, 1 the bottom margins for the tab bar
    private void adjustChildMargins(int gravity, boolean hide) {
        // Only children with an offset record and margin params are shifted, and the bars are
        // skipped. Margins and the record change together: hiding a 120 px nav bar lowers each
        // topMargin and topOffset by 120.
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            if (child == navBar || child == tabBar) {
                continue;
            }
            MarginOffsets mo = marginOffsets.get(child.hashCode());
            if (mo == null) {
                continue;
            }
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (!(params instanceof ViewGroup.MarginLayoutParams)) {
                continue;
            }
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            if (0 == gravity) {
                int h = navBar.getBarHeight();
                if (hide) {
                    margins.topMargin -= h;
                    mo.subtractTopOffset(h);
                } else {
                    margins.topMargin += h;
                    mo.addTopOffset(h);
                }
                continue;
            }
            if (1 == gravity) {
                int h = tabBar.getBarHeight();
                if (hide) {
                    margins.bottomMargin -= h;
                    mo.subtractBottomOffset(h);
                } else {
                    margins.bottomMargin += h;
                    mo.addBottomOffset(h);
                }
                continue;
            }
        }
    }

    @Override
    public void close(ContextBase... bases) {
        // When suspended, a layout with a tab bar asks the widget to switch away, and one without
        // a tab bar does nothing. Otherwise the base close gets frameConfig rather than the passed
        // bases.
        if (suspended) {
            if (tabBar != null) {
                widget.switchWidget(TabFrameLayout.this, null);
            }
        } else {
            super.close(frameConfig);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The bars themselves bypass the margin offsetting.
        if (child == navBar || child == tabBar) {
            super.addView(child, index, params);
            return;
        }
        if (params instanceof BarLayout.LayoutParams) {
            BarLayout.LayoutParams p = (BarLayout.LayoutParams) params;
            // The params object is changed in place by each visible bar's height, and the amounts
            // are recorded for later undo. For example, with a 120 px nav bar and a 150 px tab bar
            // visible, topMargin grows by 120 and bottomMargin by 150. A view with the same
            // hashCode replaces the earlier record.
            if (p.fitsBars()) {
                MarginOffsets mo = new MarginOffsets();
                if (navBar != null && !navBar.isBarHidden()) {
                    int h = navBar.getBarHeight();
                    p.topMargin += h;
                    mo.addTopOffset(h);
                }
                if (tabBar != null && !tabBar.isBarHidden()) {
                    int h = tabBar.getBarHeight();
                    p.bottomMargin += h;
                    mo.addBottomOffset(h);
                }
                marginOffsets.put(child.hashCode(), mo);
            }
        }
        super.addView(child, index, params);
    }

    @Override
    public boolean isSuspended() {
        // Reports suspended when either this layout or the base layout is suspended.
        return suspended || super.isSuspended();
    }

}
