/*
 * Parses the options for showing or moving a page: from and to names, hidden, the inherited
 * bounces flag and a layout rect. rect is always non-null after construction; an empty parameter
 * set gives a layout built from null. A "fixedOn" value of "ui_window" marks the rect as fixed to
 * the window.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.WidgetLayout;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

public class PageTransitionContext extends ContextBase {

	public String from;

	public String to;

	public boolean hidden;

	public String fixedOn;

	public WidgetLayout rect;

	public PageTransitionContext(JsonContext content) {
		this(content, null);
	}

	public PageTransitionContext(JsonContext content, JsBridge bridge) {
		super(content, bridge, false);
		parseParams();
	}

	public PageTransitionContext(String params, JsBridge bridge) {
		this(parse(params), bridge);
	}

	private void parseParams() {
		if (empty()) {
			rect = new WidgetLayout((JsonContext) null);
			return;
		}

		from = optString("from");
		to = optString("to");
		// bounces is inherited from ContextBase and defaults to true here.
		bounces = optBoolean("bounces", true);
		hidden = optBoolean("hidden", false);
		fixedOn = optString("fixedOn");

		rect = new WidgetLayout(optJSONContext("rect"));
		rect.setFixed("ui_window".equals(fixedOn));

	}

	/** The page's "scrollable" option, fallback when it has none. */
	public boolean optScrollable(boolean fallback) {
		// Reads the raw key at call time rather than from a field set during parsing.
		return optBoolean("scrollable", fallback);
	}

	public boolean hasRect() {
		return null != rect && rect.hasSource();
	}

}
