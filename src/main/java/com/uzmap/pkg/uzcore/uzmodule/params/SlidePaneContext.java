/*
 * Parses a slide-pane layout: three gesture flags default to true, and optional left and right
 * pane objects each become their own ContextBase. Each pane also gets an edge width, given in dip
 * (default 60) and converted to pixels. The path-resolution and base-URL overrides pass their
 * arguments on to whichever panes exist, so pane URLs use the same base as the outer context.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

public class SlidePaneContext extends ContextBase {

	public ContextBase leftPane;

	public ContextBase rightPane;

	public int leftEdge;

	public int rightEdge;

	public boolean slideToOpen = true;

	public boolean slideToClose = true;

	public boolean tapToClose = true;

	/**
	 * Leaves both panes null, both edges 0 and all three flags true.
	 */
	public SlidePaneContext() {
		super();
	}

	public SlidePaneContext(String params, JsBridge bridge) {
		super(parse(params), bridge, false);
		parseParams(bridge);
	}

	private void parseParams(JsBridge bridge) {
		if (!empty()) {
			// The keys are spelled "slidTo…" and must match these exact strings.
			slideToOpen = optBoolean("slidToOpenPane", true);
			slideToClose = optBoolean("slidToClosePane", true);
			tapToClose = optBoolean("tapToClosePane", true);

			JsonContext pane;
			pane = optJSONContext("leftPane");
			if (null != pane) {
				// For example, a pane with no "edge" uses 60 dip, which dipToPix converts to
				// device pixels.
				leftEdge = dipToPix(pane.optInt("edge", 60));
				leftPane = new ContextBase(pane, bridge, false);
			}

			pane = optJSONContext("rightPane");
			if (null != pane) {
				rightEdge = dipToPix(pane.optInt("edge", 60));
				rightPane = new ContextBase(pane, bridge, false);
			}
		}
	}

	/**
	 * Traced: only a left pane gives leftEdge and only a right pane gives rightEdge. Both panes
	 * give leftEdge, and neither gives leftEdge, which is 0.
	 */
	public int getActiveEdge() {
		if (null != leftPane && null == rightPane) {
			return leftEdge;
		}

		if (null == leftPane && null != rightPane) {
			return rightEdge;
		}

		return leftEdge;
	}

	@Override
	public void resolvePaths(boolean isAbsolute, String baseUrl, UZWidgetInfo widgetInfo) {
		// The outer context is resolved first, then each existing pane with the same arguments.
		super.resolvePaths(isAbsolute, baseUrl, widgetInfo);
		if (null != leftPane) {
			leftPane.resolvePaths(isAbsolute, baseUrl, widgetInfo);
		}
		if (null != rightPane) {
			rightPane.resolvePaths(isAbsolute, baseUrl, widgetInfo);
		}
	}

	@Override
	public void setBaseUrl(String baseUrl) {
		super.setBaseUrl(baseUrl);
		if (null != leftPane) {
			leftPane.setBaseUrl(baseUrl);
		}
		if (null != rightPane) {
			rightPane.setBaseUrl(baseUrl);
		}
	}

}
