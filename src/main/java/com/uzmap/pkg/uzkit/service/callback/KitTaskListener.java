package com.uzmap.pkg.uzkit.service.callback;

import org.json.JSONObject;

/** Runs the kit service's tasks: "boot", with the app's kit config, when the service boots. */
public interface KitTaskListener {
	void onTask(String name, JSONObject config);
}
