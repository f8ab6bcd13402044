/*
 * Lays out clickable text items in one horizontal row whose pixel height is set at construction
 * and enforced in onMeasure. Subclasses add items through addItem, and a click runs onItemClick,
 * which by default passes index and data to the single registered listener; subclasses can
 * override it to route clicks elsewhere. applyStyle recolours the background and gives every child
 * one shared colour state list, so every child must be a TextView. setBarHidden stores the flag
 * and switches visibility, with an optional fade.
 */
package com.uzmap.pkg.uzcore.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

/**
 * A bar of clickable items in a row, of a fixed height, that can be hidden.
 */
public class BarView extends LinearLayout {

    private OnItemClickListener listener;
    private boolean hidden;
    /**
     * In pixels and protected, so subclasses can change it after construction.
     */
    protected int barHeight;

    public BarView(Context context, int heightDip) {
        super(context);
        barHeight = DisplayUnits.dipToPx(heightDip);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whatever height the parent offers, the bar measures exactly barHeight, so items with
        // MATCH_PARENT height fill that.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY));
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public boolean isBarHidden() {
        return hidden;
    }

    public void setBarHidden(boolean hide, boolean animated) {
        hidden = hide;
        if (animated) {
            AlphaAnimation fade = hide ? new AlphaAnimation(1, 0) : new AlphaAnimation(0, 1);
            fade.setDuration(200);
            startAnimation(fade);
        }
        setVisibility(hide ? GONE : VISIBLE);
    }

    /**
     * Adds an item that reports index and data when clicked; weight 0 wraps its text.
     */
    protected TextView addItem(String text, final int index, final Object data, float weight) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        int pad = DisplayUnits.dipToPx(10);
        item.setPadding(pad, 0, pad, 0);
        item.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onItemClick(index, data);
            }
        });
        // Weight 0 gives a wrap-content width, and any other weight gives width 0 so that spare
        // row space is split by weight; for example, two items of weight 1 each get half.
        addView(item, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.MATCH_PARENT, weight));
        return item;
    }

    protected void onItemClick(int index, Object data) {
        if (listener != null) {
            listener.onItemClick(index, data);
        }
    }

    /**
     * Keys "bgColor", "color" and "selectedColor" (of a selected item); missing keys keep the
     * current colours.
     */
    public void applyStyle(JsonContext style) {
        if (!style.isNull("bgColor")) {
            setBackgroundColor(UZCoreUtil.parseColor(style.optString("bgColor")));
        }
        if (!style.isNull("color") || !style.isNull("selectedColor")) {
            int color = UZCoreUtil.parseColor(style.optString("color", "#000000"));
            // If only "selectedColor" is set, unselected text falls back to "#000000"; if only
            // "color" is set, selected text uses that same colour.
            int selected = UZCoreUtil.parseColor(style.optString("selectedColor", style.optString("color", "#000000")));
            // Android uses the first state set that matches, so the selected entry must come
            // before the empty set, which matches every state.
            ColorStateList colors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                    new int[]{selected, color});
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setTextColor(colors);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index, Object data);
    }
}
