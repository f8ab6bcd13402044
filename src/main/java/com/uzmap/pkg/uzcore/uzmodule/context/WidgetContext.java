package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.WidgetLayout;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;

/**
 * A pane window: a primary and a secondary frame side by side; layout is the primary frame's
 * rect (x, y, w, h), the secondary one takes the rest.
 */
public class WidgetContext extends ContextBase {

	public ContextBase primary, secondary;

	public WidgetLayout layout;

	public WidgetContext(JsonContext content, JsBridge bridge) {
		super(content, bridge, false);
		layout = new WidgetLayout(optJSONContext("layout"));
		JsonContext c = optJSONContext("primary");
		primary = c != null ? new ContextBase(c, bridge, false) : null;
		c = optJSONContext("secondary");
		secondary = c != null ? new ContextBase(c, bridge, false) : null;
	}
}
