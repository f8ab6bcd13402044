package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

/**
 * A page inserted into a frame group.
 */
public class ChildItem extends Tab {

	public ChildItem(JsonContext content, JsBridge bridge) {
		super(content, bridge);
	}
}
