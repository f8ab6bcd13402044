package com.uzmap.pkg.uzcore.frame;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.uzmap.pkg.common.widget.PagerView;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.context.FrameGroupContext;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame group: named pages shown one at a time by index. A page's frame is made (createView)
 * when it is first shown, with the preload pages after it; each switch goes to postDelayedSwitch,
 * which reports the page shown to the group's callback.
 */
public abstract class TabGroupView extends PagerView {

	/** The openFrameGroup call, told the name and index of each page shown. */
	protected UZModuleContext callback;

	private String groupName;

	private int preload;

	private final List<PageTransitionContext> pages = new ArrayList<PageTransitionContext>();

	private final List<FrameView> frames = new ArrayList<FrameView>();

	public TabGroupView(Context context) {
		super(context);
	}

	public abstract FrameView createView(PageTransitionContext info);

	public abstract void postDelayedSwitch(int from, int to, long delayMillis);

	/** Opens the group's pages and shows the one at ctx.index. */
	public void open(FrameGroupContext ctx) {
		callback = ctx;
		groupName = ctx.name;
		preload = ctx.preload;
		setOnPageChangeListener(ctx.pageChangeListener);
		setScrollEnabled(ctx.scrollEnabled);
		if (ctx.frames != null) {
			for (PageTransitionContext page : ctx.frames) {
				insertChild(page);
			}
		}
		setCurrentItem(ctx.index);
	}

	/** Adds a page at the end; its frame is made when it is shown. */
	public void insertChild(PageTransitionContext page) {
		pages.add(page);
		frames.add(null);
		addView(new FrameLayout(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setCurrentItem(int index) {
		if (index < 0 || index >= pages.size()) {
			return;
		}
		int from = getCurrentItem();
		for (int i = index; i <= index + preload && i < pages.size(); i++) {
			if (frames.get(i) == null) {
				FrameView f = createView(pages.get(i));
				f.setFrameName(pages.get(i).name);
				frames.set(i, f);
				((FrameLayout) getChildAt(i)).addView(f);
			}
		}
		super.setCurrentItem(index);
		postDelayedSwitch(from < 0 ? index : from, index, 0);
	}

	public String getGroupName() {
		return groupName;
	}

	public int getFrameCount() {
		return pages.size();
	}

	/** The frames made so far. */
	public int getWidgetCount() {
		int n = 0;
		for (FrameView f : frames) {
			n += f != null ? 1 : 0;
		}
		return n;
	}

	/** null while the page's frame has not been made. */
	public FrameView getFrameAt(int index) {
		return frames.get(index);
	}

	public List<String> getFrameNames() {
		List<String> names = new ArrayList<String>();
		for (PageTransitionContext page : pages) {
			names.add(page.name);
		}
		return names;
	}

	public FrameView findFrame(String name) {
		for (FrameView f : frames) {
			if (f != null && f.findFrame(name) != null) {
				return f;
			}
		}
		return null;
	}

	public boolean isHidden() {
		return getVisibility() != VISIBLE;
	}

	public boolean isAnimating() {
		Animation a = getAnimation();
		return a != null && !a.hasEnded();
	}

	public void dispatchWindowEvent(int eventType, JSONObject result, String cbId) {
		for (FrameView f : frames) {
			if (f != null) {
				f.dispatchWindowEvent(eventType, result, cbId);
			}
		}
	}

	public void pauseFrames() {
		for (FrameView f : frames) {
			if (f != null) {
				f.pause();
			}
		}
	}

	public void resumeFrames() {
		for (FrameView f : frames) {
			if (f != null) {
				f.show();
			}
		}
	}

	public void stopLoadingFrames() {
		for (FrameView f : frames) {
			WebViewController c = f != null ? f.getController() : null;
			if (c != null) {
				c.stopLoading();
			}
		}
	}

	public void destroyFrames() {
		for (FrameView f : frames) {
			if (f != null) {
				f.destroy();
			}
		}
		frames.clear();
		pages.clear();
		removeAllViews();
	}
}
