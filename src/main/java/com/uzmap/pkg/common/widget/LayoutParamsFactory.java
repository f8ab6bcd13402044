package com.uzmap.pkg.common.widget;

import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.navigation.BarLayout;

/**
 * Layout params of the views in a window.
 */
public final class LayoutParamsFactory {

	/** Fills the window; with fitsBars set, it keeps clear of the window's bars. */
	public static BarLayout.LayoutParams createBarParams() {
		return new BarLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
	}

	public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}
}
