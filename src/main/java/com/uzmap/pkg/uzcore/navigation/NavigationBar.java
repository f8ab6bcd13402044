package com.uzmap.pkg.uzcore.navigation;

import android.content.Context;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.LocalizedStrings;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Top bar: a back item (ITEM_LEFT), the title, the "buttons" items (index 0, 1, ... with their
 * "type" as data) and a right item (ITEM_RIGHT) when "rightText" is set.
 */
public class NavigationBar extends BarView {

    public static final int ITEM_LEFT = -1;
    public static final int ITEM_RIGHT = -2;

    private TextView title;
    private final int contentHeight;

    public NavigationBar(Context context) {
        super(context, 44);
        contentHeight = barHeight;
    }

    /**
     * Keys: "title", "hideBackButton", "leftText", "buttons" [{"text", "type"}], "rightText" and
     * the style keys of applyStyle.
     */
    public void setConfig(JsonContext config) {
        removeAllViews();
        if (!config.optBoolean("hideBackButton")) {
            addItem(config.optString("leftText", LocalizedStrings.back), ITEM_LEFT, null, 0);
        }
        title = addItem(config.optString("title", ""), 0, null, 1);
        title.setClickable(false);
        JSONArray buttons = config.optJSONArray("buttons");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            JSONObject b = buttons.optJSONObject(i);
            addItem(b.optString("text"), i, b.opt("type"), 0);
        }
        if (!config.isNull("rightText")) {
            addItem(config.optString("rightText"), ITEM_RIGHT, null, 0);
        }
        applyStyle(config);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /**
     * An immersive app draws under the status bar, so the bar grows by its height.
     */
    public void setImmersive(boolean immersive) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = immersive && id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setPadding(0, top, 0, 0);
        barHeight = contentHeight + top;
    }

    /**
     * Message 117: "title" and the style keys.
     */
    @Override
    public void applyStyle(JsonContext style) {
        if (!style.isNull("title")) {
            setTitle(style.optString("title"));
        }
        super.applyStyle(style);
    }
}
