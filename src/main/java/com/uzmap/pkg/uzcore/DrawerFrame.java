/*
 * Presents a center window frame with optional left and right slide-out panes inside a drawer
 * layout, and acts as a single widget to its owner. setup must run before the other widget calls,
 * because it creates the center frame that most of them forward to; until then centerView is null.
 * activate, deactivate, suspend, destroy and dispatchEvent reach all three frames, while keys,
 * results, flag text, titles and reloads go only to the center. Drawer animation callbacks toggle
 * the animating flag, and once an animation ends any pending refresher is run and cleared.
 */
package com.uzmap.pkg.uzcore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.common.widget.BaseDrawerLayout;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.external.AndroidVersion;
import com.uzmap.pkg.uzcore.frame.FrameInfo;
import com.uzmap.pkg.uzcore.frame.FrameView;
import com.uzmap.pkg.uzcore.frame.ViewWidget;
import com.uzmap.pkg.uzcore.uzmodule.JsonParams;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.context.WidgetEventContext;
import com.uzmap.pkg.uzcore.uzmodule.contexts.ActionContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;
import com.uzmap.pkg.uzcore.uzmodule.contexts.RequestContext;
import com.uzmap.pkg.uzcore.uzmodule.params.SlidePaneContext;
import com.uzmap.pkg.uzkit.ui.FlagOptions;

import java.util.ArrayList;
import java.util.List;

public class DrawerFrame extends BaseDrawerLayout implements ViewWidget {

	private FrameView centerView;

	private FrameView leftView;

	private FrameView rightView;

	private Context context;

	private Widget owner;

	private String frameName;

	/**
	 * Bit mask read by hasFlag and changed by setFlag, addFlags and clearFlags.
	 */
	private int flags;

	private int tag;

	/**
	 * Compared by isMode; setup sets it to 2.
	 */
	private int mode;

	/**
	 * Bit mask that hasFeature tests against the requested feature bits.
	 */
	private int layer;

	private boolean animating, loaded;

	private boolean destroyed = false;

	private Refreshable refresher;

	private TransitionParams transition;

	/**
	 * Last text from setFlagText, kept so that setup can hand it to a center frame created later.
	 */
	private String pendingText;

	public DrawerFrame(Context context, Widget owner, UZModuleContext params) {
		super(context, null);
		this.context = context;
		this.owner = owner;
	}

	private void setAnimating(boolean animating) {
		this.animating = animating;
	}

	/**
	 * Posted after a drawer animation, so the refresher runs on a later turn of the UI thread's
	 * message queue.
	 */
	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			dismissRefresher();
		}
	};

	/**
	 * The refresher runs at most once, because it is cleared right after refresh.
	 */
	private void dismissRefresher() {
		if (refresher != null) {
			refresher.refresh();
			setRefreshable(null);
		}
	}

	@Override
	public void dispatchKey(int keyCode, boolean longPress) {
		// Back first closes an open drawer; only when no drawer is open does the key reach the
		// center page.
		if (keyCode == KeyEvent.KEYCODE_BACK && isAnyDrawerOpen()) {
			closeDrawers();
		} else {
			centerView.dispatchKey(keyCode, longPress);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		centerView.onNewIntent(intent);
	}

	@Override
	public void setRefreshable(Refreshable callback) {
		refresher = callback;
	}

	@Override
	public void setTransition(TransitionParams transition) {
		this.transition = transition;
	}

	@SuppressLint("RtlHardcoded")
	public void setup(UZModuleContext params) {
		SlidePaneContext slideParams = (SlidePaneContext) params;
		setFrameName(slideParams.name);

		setMode(2);

		// Center frame
		AppConfigInfo config = owner.getPageConfig();
		BaseFrameLayout center = new BaseFrameLayout(this.context, owner);
		center.setParentFrame(this);

		center.setLayoutParams(new LayoutParams(AndroidVersion.matchParent, AndroidVersion.matchParent));

		// Custom parameters from the call are parsed against the page config; without them the
		// config defaults are used. Each side pane makes the same choice.
		if (slideParams != null && slideParams.hasCustomParams()) {
			center.applyParams(slideParams.parseParams(config));
		} else {
			center.applyParams(config.getDefaultParams());
		}

		addView(center);
		center.load(slideParams);
		centerView = center;
		// Applies any text that setFlagText received before setup.
		center.setFlagText(pendingText);

		if (slideParams.leftPane != null) {
			ContextBase openParams = slideParams.leftPane;
			BaseFrameLayout leftFrame = new BaseFrameLayout(this.context,
					owner);
			leftFrame.setParentFrame(this);

			LayoutParams lp = new LayoutParams(AndroidVersion.matchParent, AndroidVersion.matchParent);
			// Left gravity places this pane on the left edge of the drawer layout.
			lp.gravity = Gravity.LEFT;

			leftFrame.setLayoutParams(lp);

			if (openParams != null && openParams.hasCustomParams()) {
				leftFrame.applyParams(openParams.parseParams(config));
			} else {
				leftFrame.applyParams(config.getDefaultParams());
			}
			addView(leftFrame);
			leftFrame.load(openParams);
			leftFrame.setBounces(openParams.bounces);
			leftFrame.setScalable(openParams.scalable);
			leftView = leftFrame;
		}

		if (slideParams.rightPane != null) {
			ContextBase openParams = slideParams.rightPane;
			BaseFrameLayout rightFrame = new BaseFrameLayout(this.context,
					owner);
			rightFrame.setParentFrame(this);

			LayoutParams lp = new LayoutParams(AndroidVersion.matchParent, AndroidVersion.matchParent);
			lp.gravity = Gravity.RIGHT;

			rightFrame.setLayoutParams(lp);

			if (openParams != null && openParams.hasCustomParams()) {
				rightFrame.applyParams(openParams.parseParams(config));
			} else {
				rightFrame.applyParams(config.getDefaultParams());
			}
			addView(rightFrame);
			rightFrame.load(openParams);
			rightFrame.setBounces(openParams.bounces);
			rightFrame.setScalable(openParams.scalable);
			rightView = rightFrame;
		}

		// Each side pane is told it appears when its drawer finishes opening and disappears when
		// it closes.
		addDrawerListener(new SimpleDrawerListener() {

			@Override
			public void onDrawerClosed(View v) {
				FrameView childFrame = (FrameView) v;
				childFrame.onDisappear();
			}

			@Override
			public void onDrawerOpened(View v) {
				FrameView childFrame = (FrameView) v;
				childFrame.onAppear();
			}
		});
		// Gesture options from the call decide whether swiping opens or closes a pane and whether
		// a tap closes it.
		setSlideToOpen(slideParams.slideToOpen);
		setSlideToClose(slideParams.slideToClose);
		setTapToClose(slideParams.tapToClose);
	}

	@Override
	public void dispatchEvent(EventContext ec) {
		// Events reach the center first, then the left and right panes when they exist.
		centerView.dispatchEvent(ec);
		if (leftView != null) {
			leftView.dispatchEvent(ec);
		}
		if (rightView != null) {
			rightView.dispatchEvent(ec);
		}
	}

	@Override
	public void applyPageTransition(PageTransitionContext context) {

	}

	@Override
	public void handleAction(ActionContext context) {

	}

	@Override
	public void handleRequest(RequestContext context) {

	}

	@Override
	public void updateParams(JsonParams params) {

	}

	@Override
	public void onData(Object json) {

	}

	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}

	@Override
	public void onResult(String fromName, Intent data, int reqCode) {
		centerView.onResult(fromName, data, reqCode);
	}

	@Override
	public void showFlagView(boolean withBackground, FlagOptions flagView) {
		centerView.showFlagView(withBackground, flagView);
	}

	@Override
	public void showFlagText(boolean withMask, String text) {
		centerView.showFlagText(withMask, text);
	}

	@Override
	public void reopen(ContextBase... openParams) {
		// Parameters are positional: the first reopens the center, the second the left pane, and
		// the right pane is reopened only when exactly three are given.
		if (openParams == null || openParams.length == 0) {
			return;
		}

		centerView.reopen(openParams[0]);

		if (leftView != null && (2 <= openParams.length)) {
			leftView.reopen(openParams[1]);
		}

		if (rightView != null && (3 == openParams.length)) {
			rightView.reopen(openParams[2]);
		}
	}

	@Override
	public boolean shouldOverrideUrl(String baseUrl, WebViewController callback) {
		return false;
	}

	@Override
	public String getFrameName() {
		return frameName;
	}

	@Override
	public void setFlagText(String flagText) {
		this.pendingText = flagText;
		if (centerView != null) {
			centerView.setFlagText(flagText);
		}
	}

	@Override
	protected boolean isLeftDrawerOpen() {
		// Answers false when there is no left pane, without querying the layout.
		return leftView != null && isDrawerOpen(leftView);
	}

	public boolean openPane(int side) {
		// Side 0 opens the left pane and side 1 the right; false means that pane is missing or
		// already open. Any other side value does nothing and still returns true.
		switch (side) {
		case 0:
			if (isLeftDrawerOpen()) {
				return false;
			}
			if (leftView != null) {
				openDrawer(leftView);
			} else {
				return false;
			}
			break;
		case 1:
			if (isRightDrawerOpen()) {
				return false;
			}
			if (rightView != null) {
				openDrawer(rightView);
			} else {
				return false;
			}
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean consumeEvent(EventContext ec) {
		return false;
	}

	@Override
	public boolean shouldInterceptUrl(String baseUrl, WebViewController callback) {
		return false;
	}

	/**
	 * Returns the pane that contains the named frame, not the matching frame itself, and checks
	 * the center, then the left pane, then the right.
	 */
	public FrameView findChild(String frameName) {
		if (centerView.findFrame(frameName) != null) {
			return centerView;
		} else if (leftView != null && leftView.findFrame(frameName) != null) {
			return leftView;
		} else if (rightView != null && rightView.findFrame(frameName) != null) {
			return rightView;
		}
		return null;
	}

	@Override
	protected boolean isRightDrawerOpen() {
		return rightView != null && isDrawerOpen(rightView);
	}

	@Override
	public boolean isMode(int mode) {
		return this.mode == mode;
	}

	@Override
	public ViewWidget findFrame(String frameName) {
		return findChild(frameName);
	}

	@Override
	public void clearFlags() {
		// Clears every flag bit.
		flags &= 0;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Layer 1: the drawer animates in over the window below it (feature 1). */
	public void setLayer(int layer) {
		this.layer = layer;
	}

	@Override
	public boolean hasFeature(int feature) {
		// True when any requested feature bit is set in layer; e.g. layer 3 with feature 1 gives
		// true, and layer 2 with feature 1 gives false.
		return (layer & feature) != 0;
	}

	/** Ready once the center frame's page has finished loading. */
	@Override
	public boolean isReady() {
		return centerView != null && centerView.isReady();
	}

	@Override
	public void setFlag(int mask, boolean on) {
		// Setting ORs the mask in; clearing removes only the mask's bits and leaves the others as
		// they were.
		if (on) {
			addFlags(mask);
		} else {
			flags &= ~mask;
		}
	}

	@Override
	public void close(ContextBase... params) {
		// The owner switches away from this widget and receives the first parameter, or null when
		// none is passed.
		owner.switchWidget(this, params.length > 0 ? params[0] : null);
	}

	@Override
	public void commit() {
		centerView.commit();
	}

	@Override
	public void release() {
		centerView.release();
	}

	@Override
	public void dispatchWidgetEvent(WidgetEventContext event) {
		centerView.dispatchWidgetEvent(event);
	}

	@Override
	public void setBounces(boolean flag) {
		centerView.setBounces(flag);
	}

	@Override
	public void setScalable(boolean flag) {
		centerView.setScalable(flag);
	}

	@Override
	public boolean hasFlag(int flag) {
		// True when any bit of flag is set, not only when all of them are.
		return 0 != (flags & flag);
	}

	@Override
	public String getUrl() {
		return centerView != null ? centerView.getUrl() : null;
	}

	public void addFlags(int mask) {
		flags |= mask;
	}

	@Override
	public void pause() {
		centerView.pause();
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public void setFrameVisibility(int visibility) {
		// Changes only this layout's visibility; the frames inside are not called.
		super.setVisibility(visibility);
	}

	@Override
	public void show() {
		centerView.show();
	}

	@Override
	public void setFrameTag(int tag) {
		this.tag = tag;
	}

	@Override
	public void onAppear() {
		centerView.onAppear();
	}

	@Override
	public boolean interceptKey(int keyCode) {
		// Back is claimed when a drawer is open or the center page wants it; every other key is
		// declined.
		return KeyEvent.KEYCODE_BACK == keyCode && (isAnyDrawerOpen() || centerView.interceptKey(keyCode));
	}

	@Override
	public void onDisappear() {
		centerView.onDisappear();
	}

	@Override
	public boolean canHandle(int flag) {
		return false;
	}

	@Override
	public void activate() {
		centerView.activate();
		if (leftView != null) {
			leftView.activate();
		}
		if (rightView != null) {
			rightView.activate();
		}
	}

	@Override
	public void deactivate() {
		centerView.deactivate();
		if (leftView != null) {
			leftView.deactivate();
		}
		if (rightView != null) {
			rightView.deactivate();
		}
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public TransitionParams getTransition() {
		return transition;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		setAnimating(false);
		// post returns false when the message cannot be queued, and in that case the refresher
		// runs at once so it is not left pending.
		if (!post(hideRunnable)) {
			dismissRefresher();
		}
	}

	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
		setAnimating(true);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Only a change to this view's own visibility that hides it closes the soft keyboard;
		// changes reported for ancestors are ignored.
		if (changedView == this && visibility != VISIBLE) {
			UZCoreUtil.hideSoftKeyboard(context, changedView);
		}
	}

	@Override
	public void reload() {
		centerView.reload();
	}

	@Override
	public int getFrameTag() {
		return tag;
	}

	@Override
	public boolean isOverlay() {
		return false;
	}

	@Override
	public void suspend() {
		centerView.suspend();
		if (leftView != null) {
			leftView.suspend();
		}
		if (rightView != null) {
			rightView.suspend();
		}
	}

	@Override
	public String getTitle() {
		return centerView.getTitle();
	}

	@Override
	public String toString() {
		// e.g. a drawer named main prints as Drawer[main]@ followed by the hex hash code.
		return "Drawer[" + frameName + "]@"
				+ Integer.toHexString(hashCode());
	}

	@Override
	public ViewWidget getParentFrame() {
		return null;
	}

	@Override
	public boolean canGoBack() {
		return centerView != null && centerView.canGoBack();
	}

	@Override
	public List<FrameInfo> getChildFrames() {
		// Lists only the side panes; the center frame is not included.
		ArrayList<FrameInfo> children = new ArrayList<FrameInfo>();
		if (leftView != null) {
			children.add(new FrameInfo(leftView.getFrameName()));
		}
		if (rightView != null) {
			children.add(new FrameInfo(rightView.getFrameName()));
		}
		return children;
	}

	@Override
	public void destroy() {
		// Children are removed from the layout before each frame is destroyed; then this view
		// leaves its parent and drops its owner, name and context.
		destroyed = true;
		removeAllViews();
		centerView.destroy();
		if (leftView != null) {
			leftView.destroy();
		}
		if (rightView != null) {
			rightView.destroy();
		}
		ViewGroup vp = (ViewGroup) getParent();
		if (vp != null) {
			vp.removeView(this);
		}
		owner = null;
		frameName = null;
		context = null;
	}

}
