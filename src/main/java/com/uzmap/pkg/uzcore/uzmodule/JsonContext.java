/*
 * Declares typed getters over one JSON object, each opt getter paired with a form that takes a
 * fallback, and asJSONObject returns a JSONObject form.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzcore.bridge.JsonBundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read access to a JSON object's values; missing keys give the fallback.
 */
public interface JsonContext {

	JSONObject asJSONObject();

	/**
	 * Callers such as BarView.applyStyle test isNull before reading, so an absent key leaves the
	 * current value unchanged.
	 */
	boolean isNull(String name);

	int length();

	Object opt(String key);

	boolean optBoolean(String key);

	boolean optBoolean(String key, boolean fallback);

	double optDouble(String key);

	double optDouble(String key, double fallback);

	int optInt(String key);

	int optInt(String key, int fallback);

	JSONArray optJSONArray(String key);

	JsonBundle optJSONBundle(String key);

	JsonContext optJSONContext(String key);

	JSONObject optJSONObject(String key);

	long optLong(String key);

	long optLong(String key, long fallback);

	String optString(String key);

	String optString(String key, String fallback);
}
