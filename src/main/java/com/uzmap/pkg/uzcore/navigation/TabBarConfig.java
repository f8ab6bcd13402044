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
     * Keys: "list" [{"text"}] the tab titles, "frames" [frame params] one page per tab, "index" the
     * first tab, "preload", "scrollEnabled" and "background" of the group.
     */
    public TabBarConfig(JsonContext json, JsBridge bridge) {
        style = json;
        JsonBundle list = json.optJSONBundle("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            titles.add(list.optJSONContext(i).optString("text", ""));
        }
        JsonBundle pages = json.optJSONBundle("frames");
        for (int i = 0; pages != null && i < pages.length(); i++) {
            frames.add(new Tab(pages.optJSONContext(i), bridge));
        }
        index = json.optInt("index", 0);
        preload = json.optInt("preload", 1);
        scrollEnabled = json.optBoolean("scrollEnabled", true);
        background = json.optString("background", null);
    }
}
