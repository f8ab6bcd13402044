package com.uzmap.pkg.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A content view with drawers: a child whose LayoutParams.gravity is LEFT or RIGHT is a drawer,
 * hidden until openDrawer slides it in from its edge over the content. A drawer is as wide as the
 * layout less the strip of content left in view beside it: its side's width if set, else the edge.
 * Taps outside an open drawer, and swipes, open and close them as set.
 */
public class BaseDrawerLayout extends FrameLayout {

	public static class SimpleDrawerListener {

		public void onDrawerOpened(View v) {
		}

		public void onDrawerClosed(View v) {
		}
	}

	private final List<SimpleDrawerListener> listeners = new ArrayList<SimpleDrawerListener>();

	private int edge, leftEdge, rightEdge;

	private boolean slideToOpen = true, slideToClose = true, tapToClose = true;

	private float downX, downY;

	public BaseDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addDrawerListener(SimpleDrawerListener l) {
		listeners.add(l);
	}

	public void setEdge(int edge) {
		this.edge = edge;
	}

	public void setLeftWidth(int width) {
		leftEdge = width;
	}

	public void setRightWidth(int width) {
		rightEdge = width;
	}

	public void setSlideToOpen(boolean on) {
		slideToOpen = on;
	}

	public void setSlideToClose(boolean on) {
		slideToClose = on;
	}

	public void setTapToClose(boolean on) {
		tapToClose = on;
	}

	/** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
	private static int sideOf(View v) {
		int g = ((LayoutParams) v.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
		return g == Gravity.LEFT || g == Gravity.RIGHT ? g : 0;
	}

	private View drawer(int side) {
		for (int i = 0; i < getChildCount(); i++) {
			if (sideOf(getChildAt(i)) == side) {
				return getChildAt(i);
			}
		}
		return null;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (sideOf(child) != 0) {
			child.setVisibility(INVISIBLE);
		}
	}

	public boolean isDrawerOpen(View drawer) {
		return drawer.getVisibility() == VISIBLE;
	}

	protected boolean isLeftDrawerOpen() {
		View v = drawer(Gravity.LEFT);
		return v != null && isDrawerOpen(v);
	}

	protected boolean isRightDrawerOpen() {
		View v = drawer(Gravity.RIGHT);
		return v != null && isDrawerOpen(v);
	}

	public boolean isAnyDrawerOpen() {
		return isLeftDrawerOpen() || isRightDrawerOpen();
	}

	public void openDrawer(View drawer) {
		if (isDrawerOpen(drawer)) {
			return;
		}
		closeDrawers();
		int w = drawer.getWidth() > 0 ? drawer.getWidth() : getWidth();
		drawer.setTranslationX(sideOf(drawer) == Gravity.LEFT ? -w : w);
		drawer.setVisibility(VISIBLE);
		drawer.animate().translationX(0);
		drawer.requestFocus();
		for (SimpleDrawerListener l : listeners) {
			l.onDrawerOpened(drawer);
		}
	}

	public void closeDrawers() {
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (sideOf(v) != 0 && isDrawerOpen(v)) {
				v.animate().cancel();
				v.setVisibility(INVISIBLE);
				for (SimpleDrawerListener l : listeners) {
					l.onDrawerClosed(v);
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			int side = sideOf(v);
			if (side != 0) {
				int strip = side == Gravity.LEFT ? leftEdge : rightEdge;
				v.getLayoutParams().width = Math.max(w - (strip > 0 ? strip : edge), 0);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		View open = isLeftDrawerOpen() ? drawer(Gravity.LEFT) : isRightDrawerOpen() ? drawer(Gravity.RIGHT) : null;
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			if (open != null && tapToClose && (downX < open.getLeft() || downX > open.getRight())) {
				closeDrawers();
				return true;
			}
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = e.getX() - downX;
			if (Math.abs(dx) <= 2 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
					|| Math.abs(dx) <= 2 * Math.abs(e.getY() - downY)) {
				return false;
			}
			if (open != null) {
				// a swipe back toward the drawer's edge closes it
				if (slideToClose && (dx < 0) == (sideOf(open) == Gravity.LEFT)) {
					closeDrawers();
					return true;
				}
			} else if (slideToOpen) {
				// a swipe starting at an edge opens the drawer on that side
				int zone = ViewConfiguration.get(getContext()).getScaledEdgeSlop();
				View d = dx > 0 ? (downX < zone ? drawer(Gravity.LEFT) : null)
						: (downX > getWidth() - zone ? drawer(Gravity.RIGHT) : null);
				if (d != null) {
					openDrawer(d);
					return true;
				}
			}
		}
		return false;
	}
}
