package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.common.widget.PagerView;
import com.uzmap.pkg.uzcore.WidgetLayout;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.bridge.JsonBundle;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of pages shown one at a time (openFrameGroup, setFrameGroupIndex). The group reports the
 * page it switches to, by name and index, to this context's callback and to pageChangeListener.
 */
public class FrameGroupContext extends UZModuleContext {

	public String name, background;

	public List<Tab> frames;

	public int index, preload = 1;

	public boolean scrollEnabled = true;

	public WidgetLayout rect;

	public PagerView.OnPageChangeListener pageChangeListener;

	public FrameGroupContext(JsonContext content) {
		this(content, null);
	}

	public FrameGroupContext(JsonContext content, JsBridge bridge) {
		super(content, bridge);
		if (empty()) {
			return;
		}
		name = optString("name");
		background = optString("background", null);
		index = optInt("index");
		preload = optInt("preload", 1);
		scrollEnabled = optBoolean("scrollEnabled", true);
		if (!isNull("rect")) {
			rect = new WidgetLayout(optJSONContext("rect"));
		}
		JsonBundle pages = optJSONBundle("frames");
		if (pages != null) {
			frames = new ArrayList<Tab>();
			for (int i = 0; i < pages.length(); i++) {
				JsonContext page = pages.optJSONContext(i);
				if (page != null) {
					frames.add(new Tab(page, bridge));
				}
			}
		}
	}
}
