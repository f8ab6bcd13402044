package com.uzmap.pkg.uzcore.external;

import android.os.Build;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Platform level and layout params for the web frames.
 */
public final class UiUtil {

	public static final int sdkInt = Build.VERSION.SDK_INT;

	public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

	public static FrameLayout.LayoutParams frameParams(int width, int height) {
		return new FrameLayout.LayoutParams(width, height);
	}
}
