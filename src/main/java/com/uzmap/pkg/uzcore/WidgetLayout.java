/*
 * Turns a JSON description of a widget's position, size and margins into RelativeLayout
 * parameters. Values are read once at construction through UZCoreUtil.parseCssPixel. merge then
 * overlays only the fields whose keys appear in the other layout's JSON. toLayoutParams derives
 * the margins from the parent size, or returns unchanged any ready-made parameters given to the
 * constructor.
 */
package com.uzmap.pkg.uzcore;

import android.widget.RelativeLayout;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.common.widget.ViewUtil;
import com.uzmap.pkg.uzcore.layout.LayoutHelper;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

public class WidgetLayout {

	static final int defaultSize = ViewUtil.DEFAULT_SIZE;

	public int left, top, width, height;

	public int marginLeft, marginTop, marginBottom, marginRight;

	public boolean fixed = false;

	public WidgetLayout() {
		load();
	}

	public WidgetLayout(RelativeLayout.LayoutParams lp) {
		layoutParams = lp;
	}

	private RelativeLayout.LayoutParams layoutParams;

	private JsonContext source;

	public WidgetLayout(JsonContext from) {
		source = from;
		load();
	}

	private int parsePixel(String value) {
		return UZCoreUtil.parseCssPixel(value);
	}

	private WidgetLayout load() {
		if (!hasSource()) {
			// Without JSON only width and height get the default size; position and margins stay
			// 0.
			width = height = defaultSize;
			return this;
		}

		left = parsePixel(source.optString("x", "0"));
		top = parsePixel(source.optString("y", "0"));

		width = parsePixel(source.optString("w", "auto"));
		height = parsePixel(source.optString("h", "auto"));

		// Rel pos
		marginTop = parsePixel(source.optString("marginTop", "0"));
		marginLeft = parsePixel(source.optString("marginLeft", "0"));
		marginRight = parsePixel(source.optString("marginRight", "0"));
		marginBottom = parsePixel(source.optString("marginBottom", "0"));

		return this;
	}

	public WidgetLayout merge(final WidgetLayout other) {
		if (other == null) {
			return this;
		}
		if (other.hasKey("x"))
			left = other.left;
		if (other.hasKey("y"))
			top = other.top;
		if (other.hasKey("w"))
			width = other.width;
		if (other.hasKey("h"))
			height = other.height;

		if (other.hasKey("marginLeft"))
			marginLeft = other.marginLeft;
		if (other.hasKey("marginTop"))
			marginTop = other.marginTop;
		if (other.hasKey("marginRight"))
			marginRight = other.marginRight;
		if (other.hasKey("marginBottom"))
			marginBottom = other.marginBottom;

		return this;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean hasSource() {
		return source != null;
	}

	public boolean needsLayout(final int parentWidth, final int parentHeight) {
		// True when either dimension is 0, or when the top or left margin lies beyond the parent.
		return width * height == 0 || marginTop > parentHeight || marginLeft > parentWidth;
	}

	public boolean hasKey(String key) {
		return source != null && !StringUtil.isEmpty(key) && !source.isNull(key);
	}

	public RelativeLayout.LayoutParams toLayoutParams(final int parentWidth, final int parentHeight) {

		if (layoutParams != null) {
			return layoutParams;
		}

		final LayoutHelper.Params params = ViewUtil.createLayoutParams(width, height);

		params.setFixed(fixed);

		int right = left + width;

		if (right > parentWidth) {
			// An overflowing widget gets a negative right margin, and marginRight is not applied;
			// e.g. parent width 100, left 80 and width 40 give right 120 and a margin of -20.
			params.rightMargin = parentWidth - right;
		} else {
			params.rightMargin = 0;
			params.rightMargin += marginRight;
		}

		int bottom = top + height;

		if (bottom > parentHeight) {
			params.bottomMargin = parentHeight - bottom;
		} else if (bottom == 0) {
			// Raises the stored top field itself, so the top margin becomes 1 plus marginTop and
			// the change stays for later calls.
			++top;
			params.bottomMargin = 0;
		} else {
			params.bottomMargin = 0;
			params.bottomMargin += marginBottom;
		}

		params.leftMargin = left;
		params.leftMargin += marginLeft;

		params.topMargin = top;
		params.topMargin += marginTop;

		// Anchors to the bottom or right edge only when the far-side margin is given and the
		// near-side one is not.
		if (!hasKey("marginTop") && hasKey("marginBottom")) {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		}
		if (!hasKey("marginLeft") && hasKey("marginRight")) {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}

		return params;
	}

}
