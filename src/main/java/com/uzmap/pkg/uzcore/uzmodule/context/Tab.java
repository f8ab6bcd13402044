package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;

/**
 * One page of a frame group or of a tab layout's "tab_frames" group.
 */
public class Tab extends PageTransitionContext {

	public Tab(JsonContext content, JsBridge bridge) {
		super(content, bridge);
	}
}
