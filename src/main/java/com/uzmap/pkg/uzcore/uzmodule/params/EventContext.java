/*
 * Parses an event registration into a numeric event code looked up by name, plus an "extra"
 * payload. The payload is parsed as JSON when it can be, and otherwise kept as the raw string.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.EventNameMap;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

/**
 * 事件注册参数
 * 
 */
public final class EventContext extends UZModuleContext {

	private String name;

	public int eventType;

	public String extra;

	public JSONObject extraJson;

	public EventContext(String params, JsBridge bridge) {
		super(params, bridge);
		parseParams();
	}

	/**
	 * Returns 0 when extra is not a JSON object or the key is absent or not numeric.
	 */
	public int optExtra(String key) {
		return null != extraJson ? extraJson.optInt(key) : 0;
	}

	protected void parseParams() {
		// With empty params eventType stays 0 rather than -1, so isUnknownEvent reports false.
		if (empty()) {
			return;
		}

		name = optString("name");
		eventType = EventNameMap.getCode(name);
		extra = optString("extra");

		if (!StringUtil.isEmpty(extra)) {
			try {
				extraJson = new JSONObject(extra);
			} catch (Exception e) {
			}
		}
	}

	public boolean isUnknownEvent() {
		return -1 == eventType;
	}

	/**
	 * Returns the parsed JSONObject when parsing succeeded, otherwise the raw extra string, which
	 * may be null or empty.
	 */
	public Object getExtraValue() {
		return null != extraJson ? extraJson : extra;
	}

}
