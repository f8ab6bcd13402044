package com.uzmap.pkg.uzcore.uzmodule.params;

import android.view.View;

import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.event.WebViewListener;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.JsonParams;
import com.uzmap.pkg.uzcore.uzmodule.internal.ModuleHandler;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

/**
 * What a window or frame is opened with: its name (which is also its id), url, page params and
 * options. Keys: name, url, pageParam, reload, frameOption, bounces, scalable, scrollEnabled, bgColor,
 * hScrollBarEnabled, vScrollBarEnabled, fullScreen.
 */
public class ContextBase extends AnimationContext {

	/** The animation type of a window opened without one: TransitionParams' unset marker. */
	public static final int ANIMATION_DEFAULT = -1;

	public String name, widgetId, url, pageName;

	public String action, data;

	public JsonParams extraParams;

	public int order, frameOption, overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS;

	public boolean bounces = true, scalable, scrollEnabled = true, forceReload, tabBased;

	public boolean ignoreCallback = true, silent, async;

	/** The opener's saved state, kept for the window opened with these params. */
	public Object source;

	public ModuleHandler moduleHandler;

	public WebViewListener webViewListener;

	public int orientation, screenWidth, screenHeight;

	private boolean useCache = true;

	public ContextBase() {
		super();
	}

	public ContextBase(JsonContext content, JsBridge bridge, boolean def) {
		super(content, bridge, def);
		if (!empty()) {
			name = widgetId = optString("name");
			url = pageName = optString("url");
			extraParams = new JsonParams(optString("pageParam", null));
			forceReload = optBoolean("reload");
			frameOption = optInt("frameOption");
			bounces = optBoolean("bounces", true);
			scalable = optBoolean("scalable");
			scrollEnabled = optBoolean("scrollEnabled", true);
			if (!bounces) {
				overScrollMode = View.OVER_SCROLL_NEVER;
			}
		}
	}

	public ContextBase(String params, JsBridge bridge) {
		this(parse(params), bridge, false);
	}

	public boolean hasCustomParams() {
		return !empty();
	}

	/** These params, with the app's page defaults for what they leave out. */
	public ContextBase parseParams(AppConfigInfo config) {
		if (isNull("bounces")) {
			bounces = config.bouncesDefault;
		}
		return this;
	}

	public boolean hasStyle() {
		return !isNull("bgColor");
	}

	public String buildStyle(AppConfigInfo config) {
		return optString("bgColor", config.getStyle());
	}

	public boolean optHorizontalScroll(boolean fallback) {
		return optBoolean("hScrollBarEnabled", fallback);
	}

	public boolean optVerticalScroll(boolean fallback) {
		return optBoolean("vScrollBarEnabled", fallback);
	}

	/** A full screen window lies under the bars, so it has no top or bottom inset. */
	public int resolveTop(int inset) {
		return optBoolean("fullScreen") ? 0 : inset;
	}

	public int resolveBottom(int inset) {
		return optBoolean("fullScreen") ? 0 : inset;
	}

	/**
	 * Resolves url against baseUrl and the widget (relative, widget://, fs://...); an absolute
	 * url is kept.
	 */
	public void resolvePaths(boolean isAbsolute, String baseUrl, UZWidgetInfo widgetInfo) {
		if (!isAbsolute && url != null && url.length() > 0) {
			setBaseUrl(baseUrl);
			url = pageName = makeRealPath(url, widgetInfo);
		}
	}

	public void setScreenSize(int orientation, int width, int height) {
		this.orientation = orientation;
		screenWidth = width;
		screenHeight = height;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	/** Makes these params open the window named after the action with data as its page. */
	public void dispatch() {
		name = widgetId = action;
		url = pageName = data;
	}

	/** As dispatch, and a window kept from before is reloaded unless the cache may be used. */
	public void dispatchWithCache() {
		dispatch();
		forceReload = !useCache;
	}
}
