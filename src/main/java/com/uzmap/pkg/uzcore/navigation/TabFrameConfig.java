package com.uzmap.pkg.uzcore.navigation;

import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;

/**
 * Params of a window opened as a tab layout (TabFrameLayout): the window params plus
 * "navigationBar" (see NavigationBar.setConfig) and "tabBar" (see TabBarConfig), each hidden
 * with "hidden": true.
 */
public class TabFrameConfig extends ContextBase {

    private final JsonContext navigationBar;
    private TabBarConfig tabBar;

    public TabFrameConfig(JsonContext content, JsBridge bridge) {
        super(content, bridge, false);
        tabBased = true;
        navigationBar = optJSONContext("navigationBar");
        JsonContext tabs = optJSONContext("tabBar");
        if (tabs != null) {
            tabBar = new TabBarConfig(tabs, bridge);
        }
    }

    public String getName() {
        return name;
    }

    public JsonContext getNavigationBar() {
        return navigationBar;
    }

    public TabBarConfig getTabBar() {
        return tabBar;
    }

    public boolean isNavigationBarHidden() {
        return navigationBar.optBoolean("hidden");
    }

    public boolean isTabBarHidden() {
        return tabBar.style.optBoolean("hidden");
    }
}
