package com.uzmap.pkg.uzcore.frame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.EventNameMap;
import com.uzmap.pkg.uzcore.Refreshable;
import com.uzmap.pkg.uzcore.TransitionParams;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.event.WebViewListener;
import com.uzmap.pkg.uzcore.uzmodule.context.WidgetEventContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;
import com.uzmap.pkg.uzkit.ui.FlagOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A frame that shows a page in a web view (getController): a web frame, or a window built around
 * one. It keeps the event listeners of its pages, and hands its web view's page events on to the
 * frame around it. Most calls act on the web view and do nothing before there is one.
 */
public abstract class FrameView extends RelativeLayout implements ViewWidget, WebViewListener {

	private String frameName, flagText;

	private ViewWidget parentFrame;

	private int flags;

	private boolean loaded;

	private TransitionParams transition;

	private Refreshable refresher;

	private View flag;

	private final List<EventContext> listeners = new ArrayList<EventContext>();

	public FrameView(Context context) {
		super(context);
	}

	/** The web view of the frame's page, null before there is one. */
	public abstract WebViewController getController();

	/** Shows wvc's page in this frame, under the given name. */
	public abstract void attach(WebViewController wvc, String name);

	@Override
	public String getFrameName() {
		return frameName;
	}

	@Override
	public void setFrameName(String name) {
		frameName = name;
	}

	public void setParentFrame(ViewWidget parent) {
		parentFrame = parent;
	}

	@Override
	public ViewWidget getParentFrame() {
		return parentFrame;
	}

	@Override
	public FrameView findFrame(String name) {
		return name != null && name.equals(getFrameId()) ? this : null;
	}

	/** A frame has no frames of its own. */
	@Override
	public List<FrameInfo> getChildFrames() {
		return null;
	}

	/** Leaves the view it is in and destroys its page. */
	@Override
	public void close(ContextBase... params) {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
		destroy();
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	@Override
	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public boolean isReady() {
		return loaded;
	}

	@Override
	public boolean isRoot() {
		return false;
	}

	/** Window features: a frame has none. */
	@Override
	public boolean hasFeature(int feature) {
		return false;
	}

	@Override
	public boolean isMode(int mode) {
		return false;
	}

	@Override
	public void setFrameVisibility(int visibility) {
		setVisibility(visibility);
	}

	@Override
	public void setFlag(int mask, boolean on) {
		flags = on ? flags | mask : flags & ~mask;
	}

	@Override
	public boolean hasFlag(int flag) {
		return (flags & flag) != 0;
	}

	@Override
	public void clearFlags() {
		flags = 0;
	}

	@Override
	public TransitionParams getTransition() {
		return transition;
	}

	@Override
	public void setTransition(TransitionParams transition) {
		this.transition = transition;
	}

	@Override
	public void setRefreshable(Refreshable callback) {
		refresher = callback;
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		final Refreshable r = refresher;
		refresher = null;
		// run after the animation-end handling has returned, at once if nothing can be posted
		if (r != null && !post(new Runnable() {
			@Override
			public void run() {
				r.refresh();
			}
		})) {
			r.refresh();
		}
	}

	/** Hides or shows the frame and moves it to the params' rect. */
	@Override
	public void applyPageTransition(PageTransitionContext context) {
		setVisibility(context.hidden ? GONE : VISIBLE);
		View parent = (View) getParent();
		if (context.hasRect() && parent != null) {
			LayoutParams lp = context.rect.toLayoutParams(parent.getWidth(), parent.getHeight());
			// a window stands in its Widget, a FrameLayout
			setLayoutParams(parent instanceof FrameLayout ? new FrameLayout.LayoutParams(lp) : lp);
		}
	}

	@Override
	public void commit() {
		WebViewController c = getController();
		if (c != null) {
			c.requestFocus();
		}
	}

	@Override
	public void release() {
		clearFocus();
	}

	@Override
	public void activate() {
		WebViewController c = getController();
		if (c != null) {
			c.onShow();
		}
	}

	@Override
	public void deactivate() {
		WebViewController c = getController();
		if (c != null) {
			c.onHide();
		}
	}

	@Override
	public void suspend() {
		deactivate();
	}

	@Override
	public void pause() {
		deactivate();
	}

	@Override
	public void show() {
		activate();
	}

	@Override
	public void onAppear() {
		activate();
	}

	@Override
	public void onDisappear() {
		deactivate();
	}

	@Override
	public void reload() {
		WebViewController c = getController();
		if (c != null) {
			c.reloadPage();
		}
	}

	@Override
	public void destroy() {
		WebViewController c = getController();
		if (c != null) {
			c.destroy();
		}
		release();
		listeners.clear();
	}

	@Override
	public String getUrl() {
		WebViewController c = getController();
		return c != null ? c.getPageUrl() : null;
	}

	@Override
	public String getTitle() {
		WebViewController c = getController();
		return c != null ? c.getTitle() : null;
	}

	@Override
	public boolean canGoBack() {
		WebViewController c = getController();
		return c != null && c.canGoBack();
	}

	/** A frame claims no keys. */
	@Override
	public boolean interceptKey(int keyCode) {
		return false;
	}

	/** Back closes the frame. */
	@Override
	public void dispatchKey(int keyCode, boolean longPress) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
		}
	}

	/** Keeps a page's listener (EventContext.eventType) for the events sent to this frame. */
	public boolean addEventListener(EventContext cb) {
		listeners.add(cb);
		return true;
	}

	/** Drops the listeners of the event type that page keeps here. */
	public boolean removeEventListener(int eventType, JsBridge page) {
		boolean found = false;
		for (Iterator<EventContext> it = listeners.iterator(); it.hasNext();) {
			EventContext l = it.next();
			if (l.eventType == eventType && l.getJsBridge() == page) {
				it.remove();
				found = true;
			}
		}
		return found;
	}

	/**
	 * Calls back the listeners of the event type with result; with a cbId, only the listener of
	 * that callback id.
	 */
	public void dispatchWindowEvent(int eventType, JSONObject result, String cbId) {
		for (EventContext l : new ArrayList<EventContext>(listeners)) {
			if (l.eventType == eventType && (cbId == null || cbId.equals(String.valueOf(l.getCallbackId())))) {
				l.success(result != null ? result : new JSONObject(), false);
			}
		}
	}

	@Override
	public void dispatchEvent(EventContext ec) {
		dispatchWindowEvent(ec.eventType, ec.extraJson, null);
	}

	/** Calls the page's function named by the event type with the event data as a string. */
	@Override
	public void dispatchWidgetEvent(WidgetEventContext event) {
		WebViewController c = getController();
		if (c != null) {
			c.evaluateJs("if (typeof " + event.eventType + " == 'function') " + event.eventType + "("
					+ JSONObject.quote(event.eventData) + ");");
		}
	}

	/** Tells the "appintent" listeners the new intent's extras. */
	@Override
	public void onNewIntent(Intent intent) {
		dispatchWindowEvent(EventNameMap.APP_INTENT, extrasOf(intent), null);
	}

	/** Hands the result (its extras) to the page for reqCode. */
	@Override
	public void onResult(String fromName, Intent data, int reqCode) {
		WebViewController c = getController();
		if (c != null) {
			c.dispatchResult(reqCode, extrasOf(data), null);
		}
	}

	private static JSONObject extrasOf(Intent intent) {
		JSONObject o = new JSONObject();
		Bundle b = intent != null ? intent.getExtras() : null;
		if (b != null) {
			for (String key : b.keySet()) {
				try {
					o.put(key, JSONObject.wrap(b.get(key)));
				} catch (JSONException e) {
					// an unwrappable value is left out
				}
			}
		}
		return o;
	}

	/** A progress flag over the frame, with the flag text and a dimmed background if asked; null hides it. */
	@Override
	public void showFlagView(boolean withBackground, FlagOptions flagView) {
		LinearLayout box = showFlag(flagView != null ? new ProgressBar(getContext()) : null, withBackground);
		if (box != null && flagText != null) {
			TextView t = new TextView(getContext());
			t.setText(flagText);
			box.addView(t);
		}
	}

	/** A text over the frame, with a mask that takes the touches if asked; null hides it. */
	@Override
	public void showFlagText(boolean withMask, String text) {
		TextView t = null;
		if (text != null) {
			t = new TextView(getContext());
			t.setText(text);
		}
		showFlag(t, withMask);
	}

	private LinearLayout showFlag(View v, boolean mask) {
		if (flag != null) {
			removeView(flag);
			flag = null;
		}
		if (v == null) {
			return null;
		}
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		if (mask) {
			box.setBackgroundColor(0x80000000);
			box.setClickable(true);
		}
		box.addView(v);
		addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		flag = box;
		return box;
	}

	@Override
	public void setFlagText(String flagText) {
		this.flagText = flagText;
	}

	@Override
	public void setBounces(boolean flag) {
		WebViewController c = getController();
		if (c != null) {
			c.setOverScrollMode(flag ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
		}
	}

	@Override
	public void setScalable(boolean flag) {
		WebViewController c = getController();
		if (c != null) {
			c.setZoomEnabled(flag);
		}
	}

	/** ContextBase.frameOption: a plain frame has none; bit 1 lets a refresh frame pull to refresh. */
	public void setFrameOption(int option) {
	}

	/** Page events go on to the frame this one is in. */
	@Override
	public void onPageFinished(WebViewController view, String url) {
		for (ViewParent p = getParent(); p != null; p = p.getParent()) {
			if (p instanceof FrameView) {
				((FrameView) p).onPageFinished(view, url);
				return;
			}
		}
	}
}
