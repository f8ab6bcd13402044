package com.uzmap.pkg.uzcore.frame;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.LocalizedStrings;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * A web frame whose page is pulled down, from its top, to refresh it: released past the threshold
 * it calls refresh(), and the page finishing ends the refresh (stop()). Pulling is on with frame
 * option bit 1 or setRefreshHeader; the header shows above the page and hears the pull, a text
 * header with the pull, release and refreshing hints when none is given.
 */
public abstract class RefreshFrameLayout extends BaseFrameLayout {

	private RefreshHeader header;

	private View headerView;

	private TextView hint;

	private boolean enabled, refreshing;

	private float downY;

	private int pulled;

	public RefreshFrameLayout(Context context) {
		super(context);
	}

	/** The refresh is over. */
	protected abstract void stop();

	protected abstract boolean isAtTop();

	protected abstract boolean isAtBottom();

	@Override
	public void setFrameOption(int option) {
		if ((option & 1) != 0) {
			setRefreshHeader(null, null);
		}
	}

	/** Turns pulling on with header (null for the text header), which gets info. */
	public void setRefreshHeader(RefreshHeader header, UZModuleContext info) {
		if (headerView != null) {
			removeView(headerView);
		}
		this.header = header;
		enabled = true;
		int h;
		if (header != null) {
			headerView = header.onCreateView(getContext());
			h = header.getViewHeight(getContext());
			header.onSetRefreshInfo(info);
		} else {
			hint = new TextView(getContext());
			hint.setGravity(Gravity.CENTER);
			headerView = hint;
			h = threshold();
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, h);
		lp.topMargin = -h;
		addView(headerView, lp);
	}

	/** A page's call turns pulling on with the header set before, if any, which gets info. */
	public void setRefreshInfo(UZModuleContext info) {
		setRefreshHeader(header, info);
	}

	private int threshold() {
		return header != null ? header.getRefreshingThreshold(getContext())
				: (int) (64 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (!enabled || refreshing) {
			return false;
		}
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = e.getY();
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			return e.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && isAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!enabled || refreshing) {
			return super.onTouchEvent(e);
		}
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			pull((int) Math.max(0, (e.getY() - downY) / 2));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (header != null) {
				header.onRelease();
			}
			if (pulled >= threshold()) {
				refreshing = true;
				if (header != null) {
					header.onRefresh();
				} else {
					hint.setText(LocalizedStrings.refreshing);
				}
				refresh();
			} else {
				pull(0);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** Moves the page y pixels down, showing the header above it. */
	private void pull(int y) {
		pulled = y;
		scrollTo(0, -y);
		if (header != null) {
			header.onSetVisibility(y > 0 ? VISIBLE : INVISIBLE);
			header.onScrollY(y);
			header.onStateChange(y >= threshold() ? RefreshHeader.STATE_RELEASE : RefreshHeader.STATE_DRAG);
		} else {
			hint.setText(y >= threshold() ? LocalizedStrings.releaseToRefreshHint : LocalizedStrings.pullToRefreshHint);
		}
	}

	@Override
	public void onPageFinished(WebViewController view, String url) {
		if (refreshing) {
			refreshing = false;
			pull(0);
			stop();
		}
		super.onPageFinished(view, url);
	}

	@Override
	public void destroy() {
		if (header != null) {
			header.onDestroyView();
		}
		super.destroy();
	}
}
