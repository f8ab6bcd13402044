/*
 * Converts between org.json values and plain Java arrays, lists and string maps, and collects
 * key/value pairs in insertion order. Those pairs can be emitted as a JSONObject, as module data
 * or as a JSON string. The static helpers skip null and empty strings where noted. The put methods
 * ignore a null key, except putValue, and refuse NaN and infinite numbers, which JSON cannot
 * represent.
 */
package com.uzmap.pkg.uzcore.external;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.support.util.StringArrayBuilder;
import com.uzmap.pkg.support.util.StringMap;
import com.uzmap.pkg.support.util.Texts;
import com.uzmap.pkg.uzcore.bridge.JsonObjectWrapper;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class JsonParams {
	
	/**
	 * Shared zero-length result for null input; sharing one instance is harmless because it has no
	 * elements to change.
	 */
	static final String[] EMPTY = new String[0];
	
	/**
	 * Returns null rather than an empty map for a null or empty object. Every value is converted
	 * to text through optString, and entries with an empty key are skipped.
	 */
	public static StringMap fromJson(JSONObject json) {
		if (json == null || json.length() == 0) {
			return null;
		}
		StringMap params = new StringMap();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = json.optString(key);
			if (!StringUtil.isEmpty(key)) {
				if (value == null)
					value = "";
				params.put(key, value);
			}
		}
		return params;
	}
	
	public static JSONObject toJsonObject(Map<?, ?> params) {
		return new JSONObject(params);
	}
	
	/**
	 * Rejects NaN and both infinities.
	 */
	private boolean isFiniteNumber(double value) {
		return !Double.isInfinite(value) && !Double.isNaN(value);
	}
	
	/**
	 * Null and empty strings are dropped, so the result can be shorter than the input; ["a", "",
	 * "b"] gives {"a", "b"}.
	 */
	public static final String[] toStringArray(JSONArray json) {
		if (json != null) {
			int length = json.length();
			StringArrayBuilder strings = new StringArrayBuilder(length);
			String s;
			for (int i = 0; i < length; ++i) {
				s = json.optString(i, null);
				if (!StringUtil.isEmpty(s)) {
					strings.add(s);
				}
			}
			return strings.toArray();
		}
		return EMPTY;
	}
	
	/**
	 * The filter runs only on non-empty strings, and its result is checked again, so a mapper that
	 * returns null or "" removes that entry.
	 */
	public static final String[] toFilteredStringArray(JSONArray json, Texts.Mapper filter) {
		if (json != null) {
			int length = json.length();
			StringArrayBuilder strings = new StringArrayBuilder(length);
			String s;
			for (int i = 0; i < length; ++i) {
				s = json.optString(i, null);
				if (!StringUtil.isEmpty(s)) {
					if (filter != null) {
						s = filter.map(s);
					}
					if (!StringUtil.isEmpty(s)) {
						strings.add(s);
					}
				}
			}
			return strings.toArray();
		}
		return EMPTY;
	}
	
	/**
	 * Returns null for null input. The cast is unchecked, so a wrong T fails with
	 * ClassCastException only where the caller uses an element.
	 */
	@SuppressWarnings("unchecked")
	public static final <T> List<T> toList(JSONArray json) {
		List<T> list = null;
		if (json != null) {
			int length = json.length();
			list = new ArrayList<T>(length);
			for (int i = 0; i < length; ++i) {
				list.add((T)json.opt(i));
			}
		}
		return list;
	}
	
	/**
	 * Insertion-ordered, so toString emits keys in the order first put; putting an existing key
	 * replaces its value but keeps its place.
	 */
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
	
	public JsonParams() {
		
	}
	
	/**
	 * A NaN or infinite value is silently ignored, leaving any earlier value under that key.
	 */
	public JsonParams putDouble(String param, double value) {
		if (param != null) {
			if (isFiniteNumber(value)) {
				values.put(param, value);
			}
		}
		return this;
	}
	
	public JsonParams putInt(String param, int value) {
		if (param != null) {
			values.put(param, value);
		}
		return this;
	}
	
	public JsonParams putLong(String param, long value) {
		if (param != null) {
			values.put(param, value);
		}
		return this;
	}
	
	public JsonParams putBoolean(String param, boolean value) {
		if (param != null) {
			values.put(param, value);
		}
		return this;
	}
	
	/**
	 * Stores the other instance's own map, not a copy, so later puts on map also show up in this
	 * object's output.
	 */
	public JsonParams putMap(String param, JsonParams map) {
		if (param != null && map != null) {
			putValue(param, map.values);
		}
		return this;
	}
	
	/**
	 * A null value removes the key, unlike the typed putters. A non-finite Number is ignored and
	 * the old value is kept.
	 */
	public JsonParams putValue(String param, Object value) {
		if (value == null) {
			values.remove(param);
		} else {
			if (value instanceof Number) {
				Number number = (Number)value;
				if (isFiniteNumber(number.doubleValue())) {
					values.put(param, value);
				}
			} else {
				values.put(param, value);
			}
		}
		return this;
	}
	
	public JSONObject toJson() {
		return toJsonObject(values);
	}
	
	public JsonContext toModuleData() {
		return new JsonObjectWrapper(toJsonObject(values));
	}
	
	/**
	 * JSONObject.wrap converts collections, arrays and maps for the stringer; any JSONException
	 * makes this return null.
	 */
	@Override
	public String toString() {
		String result = null;
		try {
			JSONStringer stringer = new JSONStringer();
			stringer.object();
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				stringer.key(entry.getKey()).value(JSONObject.wrap(entry.getValue()));
			}
			stringer.endObject();
			result = stringer.toString();
		} catch (JSONException e) {
		}
		return result;
	}

}
