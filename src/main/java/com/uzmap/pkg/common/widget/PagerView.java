package com.uzmap.pkg.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Shows one of its children at a time, chosen by index; while scrolling is enabled a horizontal
 * swipe shows the next or previous one.
 */
public class PagerView extends FrameLayout {

	public interface OnPageChangeListener {
		void onPageSelected(int position);
	}

	private OnPageChangeListener listener;

	private int current = -1;

	private boolean scrollEnabled = true;

	private float downX, downY;

	public PagerView(Context context) {
		super(context);
	}

	public void setOnPageChangeListener(OnPageChangeListener l) {
		listener = l;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public int getCurrentItem() {
		return current;
	}

	/**
	 * Shows the child at index and hides the others; the listener hears of a change.
	 */
	public void setCurrentItem(int index) {
		int from = current;
		current = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
		if (from != index && listener != null) {
			listener.onPageSelected(index);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (!scrollEnabled) {
			return false;
		}
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = e.getX() - downX;
			int to = current + (dx < 0 ? 1 : -1);
			if (Math.abs(dx) > 4 * ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > 2 * Math.abs(e.getY() - downY) && to >= 0 && to < getChildCount()) {
				setCurrentItem(to);
				return true;
			}
		}
		return false;
	}
}
