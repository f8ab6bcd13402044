package com.uzmap.pkg.common.widget;

import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.layout.LayoutHelper;

/**
 * Layout params of views placed on a page.
 */
public final class ViewUtil {

	/** The size of a view given no size: it fills its parent. */
	public static final int DEFAULT_SIZE = ViewGroup.LayoutParams.MATCH_PARENT;

	public static LayoutHelper.Params createLayoutParams(int width, int height) {
		return new LayoutHelper.Params(width, height);
	}
}
