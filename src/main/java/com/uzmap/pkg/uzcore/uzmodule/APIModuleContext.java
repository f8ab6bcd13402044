/*
 * Module call context built from parsed JSON or a JSON string, both forwarded unchanged to
 * UZModuleContext.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.bridge.JsBridge;

public class APIModuleContext extends UZModuleContext {

	public APIModuleContext() {
	}

	public APIModuleContext(JsonContext jsonContext, JsBridge jsBridge) {
		super(jsonContext, jsBridge);
	}

	public APIModuleContext(String jsArgs, JsBridge jsBridge) {
		this(parse(jsArgs), jsBridge);
	}
}
