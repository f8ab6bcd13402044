package com.uzmap.pkg.uzcore.navigation;

import android.content.Context;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

/**
 * Bottom bar with one item per tab. A click goes to OnTabListener: interceptTabSelect first, and
 * onTabClicked when it was not intercepted.
 */
public class TabBar extends BarView {

    private OnTabListener tabListener;

    public TabBar(Context context) {
        super(context, 50);
    }

    public void setOnTabListener(OnTabListener l) {
        tabListener = l;
    }

    public void setConfig(TabBarConfig config) {
        removeAllViews();
        for (int i = 0; i < config.titles.size(); i++) {
            addItem(config.titles.get(i), i, null, 1);
        }
        applyStyle(config.style);
        setSelectedTab(config.index);
    }

    public int getLayoutHeight() {
        return barHeight;
    }

    public String getTitleAt(int index) {
        return ((TextView) getChildAt(index)).getText().toString();
    }

    public void setSelectedTab(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Message 115: shows the tab at "index" as if it was clicked, without asking interceptTabSelect.
     */
    public void selectTab(JsonContext msg) {
        int index = msg.optInt("index");
        setSelectedTab(index);
        tabListener.onTabClicked(index);
    }

    @Override
    protected void onItemClick(int index, Object data) {
        if (!tabListener.interceptTabSelect(index)) {
            tabListener.onTabClicked(index);
        }
    }

    public interface OnTabListener {
        /** true when the selection is left to someone else. */
        boolean interceptTabSelect(int index);

        void onTabClicked(int index);
    }
}
