package com.uzmap.pkg.uzcore.frame;

import android.content.Intent;
import android.view.animation.Animation;

import com.uzmap.pkg.uzcore.Refreshable;
import com.uzmap.pkg.uzcore.TransitionParams;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.uzmodule.JsonParams;
import com.uzmap.pkg.uzcore.uzmodule.context.WidgetEventContext;
import com.uzmap.pkg.uzcore.uzmodule.contexts.ActionContext;
import com.uzmap.pkg.uzcore.uzmodule.contexts.RequestContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;
import com.uzmap.pkg.uzkit.ui.FlagOptions;

import java.util.List;

/**
 * A frame of a page (Widget): a window, a slide-pane drawer, a pane window, or a frame in one of
 * them. A frame inside another has it as its parent frame, which Widget shows and animates in its
 * place (getTopWidget). A window's id is its name unless set otherwise.
 */
public interface ViewWidget {

	default String getFrameId() {
		return getFrameName();
	}

	String getFrameName();

	void setFrameName(String name);

	default void setName(String name) {
		setFrameName(name);
	}

	/** The window's order and the id of the frame it was opened from: nothing reads them back. */
	default void setOrder(int order) {
	}

	default void setParentId(String id) {
	}

	ViewWidget getParentFrame();

	default ViewWidget getTopWidget() {
		return getParentFrame();
	}

	ViewWidget findFrame(String frameName);

	List<FrameInfo> getChildFrames();

	/** The page params: a window (BaseFrameLayout) keeps them for its pages to read. */
	default void updateParams(JsonParams params) {
	}

	default void setParams(JsonParams params) {
		updateParams(params);
	}

	/** Opens the frame's pages with params, positional where the frame has several. */
	void reopen(ContextBase... params);

	default void dispatch(ContextBase... params) {
		reopen(params);
	}

	void close(ContextBase... params);

	/** true once the frame's page has finished loading: Widget shows a frame only then. */
	boolean isReady();

	boolean isLoaded();

	boolean isRoot();

	/** A blocked frame cannot go back within its page: closing it closes the page. */
	default boolean isBlocked() {
		return isRoot();
	}

	/** A cacheable frame is kept by its id when closed, to be shown again. */
	default boolean isCacheable() {
		return false;
	}

	boolean hasFeature(int feature);

	boolean isMode(int mode);

	default boolean isSupported(int feature) {
		return isMode(feature);
	}

	/** Milliseconds Widget waits before showing the frame. */
	default int getDelay() {
		return 0;
	}

	default Object saveState() {
		return new FrameInfo(getFrameName());
	}

	void setFrameVisibility(int visibility);

	default void setVisibilityState(int visibility) {
		setFrameVisibility(visibility);
	}

	void setFlag(int mask, boolean on);

	boolean hasFlag(int flag);

	void clearFlags();

	default void setFrameTag(int tag) {
	}

	default int getFrameTag() {
		return 0;
	}

	TransitionParams getTransition();

	void setTransition(TransitionParams transition);

	/** Runs once the frame's current animation has ended. */
	void setRefreshable(Refreshable callback);

	void applyPageTransition(PageTransitionContext context);

	default void setPageTransition(PageTransitionContext context) {
		applyPageTransition(context);
	}

	/** Before the frame animates in: its pages are resumed. */
	default void prepare() {
		activate();
	}

	/** After the frame started to animate in. */
	void commit();

	/** After the frame was covered by another and suspended. */
	void release();

	void activate();

	void deactivate();

	void suspend();

	void pause();

	void show();

	void reload();

	void destroy();

	void onAppear();

	void onDisappear();

	String getUrl();

	String getTitle();

	boolean canGoBack();

	boolean interceptKey(int keyCode);

	void dispatchKey(int keyCode, boolean longPress);

	void dispatchEvent(EventContext ec);

	void dispatchWidgetEvent(WidgetEventContext event);

	default boolean consumeEvent(EventContext ec) {
		return false;
	}

	default boolean canHandle(int flag) {
		return false;
	}

	default void onData(Object json) {
	}

	void onNewIntent(Intent intent);

	void onResult(String fromName, Intent data, int reqCode);

	void showFlagView(boolean withBackground, FlagOptions flagView);

	void showFlagText(boolean withMask, String text);

	void setFlagText(String flagText);

	void setBounces(boolean flag);

	void setScalable(boolean flag);

	default void handleAction(ActionContext context) {
	}

	default void handleRequest(RequestContext context) {
	}

	default boolean shouldOverrideUrl(String baseUrl, WebViewController callback) {
		return false;
	}

	default boolean shouldInterceptUrl(String baseUrl, WebViewController callback) {
		return false;
	}

	default boolean isOverlay() {
		return false;
	}

	void setAnimation(Animation animation);

	void startAnimation(Animation animation);

	void bringToFront();
}
