package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * A page's message to the bars of its window; type says which part it sets (113 the layout, 114
 * the tab bar, 115 the selected tab, 117 the navigation bar).
 */
public class UIMessage extends UZModuleContext {

	public final int type;

	public UIMessage(String args, JsBridge bridge, int type) {
		super(args, bridge);
		this.type = type;
	}
}
