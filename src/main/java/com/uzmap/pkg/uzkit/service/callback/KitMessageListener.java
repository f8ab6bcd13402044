package com.uzmap.pkg.uzkit.service.callback;

import org.json.JSONObject;

/** Gets the kit service's messages, such as "location" with longitude and latitude. */
public interface KitMessageListener {
	void onMessage(String type, JSONObject data);
}
