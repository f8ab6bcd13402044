package com.uzmap.pkg.uzcore.external;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * The platform level and the layout values the windows are built with.
 */
public final class AndroidVersion {

	public static final int sdkInt = Build.VERSION.SDK_INT;

	public static final int sdkVersion = Build.VERSION.SDK_INT;

	public static final int FILL = ViewGroup.LayoutParams.MATCH_PARENT;

	public static final int matchParent = ViewGroup.LayoutParams.MATCH_PARENT;

	public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

	/** Drawn behind window animations: none, so the window below shows through. */
	public static final int backgroundColor = 0;

	public static void setLayerType(View view, int layerType) {
		view.setLayerType(layerType, null);
	}

	public static ViewGroup.LayoutParams createSizeParams(int width, int height) {
		return new ViewGroup.LayoutParams(width, height);
	}

	public static FrameLayout.LayoutParams createLayoutParams(int width, int height) {
		return new FrameLayout.LayoutParams(width, height);
	}

	/** Size and the left and top margins. */
	public static FrameLayout.LayoutParams createLayoutParams(int width, int height, int left, int top) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
		lp.leftMargin = left;
		lp.topMargin = top;
		return lp;
	}

	public static RelativeLayout.LayoutParams relativeLayoutParams(int width, int height) {
		return new RelativeLayout.LayoutParams(width, height);
	}
}
