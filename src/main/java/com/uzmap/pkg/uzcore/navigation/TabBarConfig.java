package com.uzmap.pkg.uzcore.navigation;

import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.bridge.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.context.Tab;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab bar of a tab layout and the "tab_frames" group its tabs switch.
 */
public class TabBarConfig {

    public final List<String> titles = new ArrayList<String>();
    public final List<Tab> frames = new ArrayList<Tab>();
    public final int index, preload;
    public final boolean scrollEnabled;
    public final String background;
    /** The bar's style keys (see BarView.applyStyle) and "hidden". */
    public final JsonContext style;

    /**
     * Keys: "frames" [frame params] one page per tab, "list" [{"text"}] their titles (else the
     * frame names), "index" the first tab, "preload", "scrollEnabled" and "background" of the group.
     */
    public TabBarConfig(JsonContext json, JsBridge bridge) {
        style = json;
        JsonBundle list = json.optJSONBundle("list");
        JsonBundle pages = json.optJSONBundle("frames");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            Tab tab = new Tab(pages.optJSONContext(i), bridge);
            frames.add(tab);
            JsonContext item = list != null && i < list.length() ? list.optJSONContext(i) : null;
            titles.add(item != null ? item.optString("text", tab.name) : tab.name);
        }
        index = json.optInt("index", 0);
        preload = json.optInt("preload", 1);
        scrollEnabled = json.optBoolean("scrollEnabled", true);
        background = json.optString("background", null);
    }
}
