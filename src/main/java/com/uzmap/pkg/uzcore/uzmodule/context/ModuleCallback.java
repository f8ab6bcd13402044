package com.uzmap.pkg.uzcore.uzmodule.context;

import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.JsonParams;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * A page's call that opens or closes another app page (widget). For openWidget it stays with the
 * opened page as the opener's callback, with wgtParam as params; for closeWidget it names the page
 * to close (id, or the current one) and the result (retData) handed to that page's opener.
 */
public class ModuleCallback extends UZModuleContext {

	public String name, targetName;

	public boolean finishApp;

	public JsonParams params;

	public ModuleCallback(String args, JsBridge bridge) {
		super(args, bridge);
		name = optString("name", null);
		targetName = optString("id", null);
		finishApp = optBoolean("finishApp");
		params = new JsonParams(optString("wgtParam", null));
	}

	public JSONObject getJson() {
		JSONObject ret = optJSONObject("retData");
		return ret != null ? ret : new JSONObject();
	}
}
