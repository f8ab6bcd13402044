/*
 * Holds a module's return value as a type code plus its text form. quote turns them into one
 * prefix character followed by the text, which toString also returns.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleResult {

	public static final int DATA_TYPE_STRING = 1;

	public static final int DATA_TYPE_JSON = 2;

	public static final int DATA_TYPE_JSONARRAY = 3;

	public static final int DATA_TYPE_NUMBER = 4;

	public static final int DATA_TYPE_BOOLEAN = 5;

	public static final int DATA_TYPE_NULL = 6;

	private int dataType;

	private String data;

	/**
	 * The String cast selects the String constructor, so this builds a null result.
	 */
	public ModuleResult() {
		this((String) null);
	}

	/**
	 * Uses Java's float text, so 2f is stored as "2.0".
	 */
	public ModuleResult(float result) {
		this.dataType = DATA_TYPE_NUMBER;
		this.data = result + "";
	}

	public ModuleResult(int result) {
		this.dataType = DATA_TYPE_NUMBER;
		this.data = result + "";
	}

	public ModuleResult(long result) {
		this.dataType = DATA_TYPE_NUMBER;
		this.data = result + "";
	}

	/**
	 * The type is chosen by runtime class; null or any class not listed throws a RuntimeException.
	 */
	public ModuleResult(Object result) {
		if (result instanceof String) {
			this.dataType = DATA_TYPE_STRING;
			this.data = result.toString();
		} else if (result instanceof JSONObject) {
			this.dataType = DATA_TYPE_JSON;
			this.data = result.toString();
		} else if (result instanceof JSONArray) {
			this.dataType = DATA_TYPE_JSONARRAY;
			this.data = result.toString();
		} else if (result instanceof Number) {
			this.dataType = DATA_TYPE_NUMBER;
			this.data = result + "";
		} else if (result instanceof Boolean) {
			this.dataType = DATA_TYPE_BOOLEAN;
			this.data = Boolean.toString((Boolean) result);
		} else {
			throw new RuntimeException("Un Supported Type!");
		}
	}

	public ModuleResult(String result) {
		this.dataType = result == null ? DATA_TYPE_NULL : DATA_TYPE_STRING;
		this.data = result;
	}

	public ModuleResult(JSONArray result) {
		this.dataType = DATA_TYPE_JSONARRAY;
		this.data = result.toString();
	}

	public ModuleResult(JSONObject result) {
		this.dataType = DATA_TYPE_JSON;
		this.data = result.toString();
	}

	public ModuleResult(boolean result) {
		this.dataType = DATA_TYPE_BOOLEAN;
		this.data = Boolean.toString(result);
	}

	/**
	 * Null gives "N". A string gives "s" plus its text, and a number gives "n" plus its text. A
	 * boolean gives only "t" or "f", its first letter. Both JSON kinds give "J" plus their text.
	 * For example, 3 gives "n3" and false gives "f".
	 */
	public final String quote() {
		StringBuilder builder = new StringBuilder();
		switch (dataType) {
		case DATA_TYPE_NULL:
			builder.append('N');
			break;
		case DATA_TYPE_STRING:
			builder.append('s');
			builder.append(data);
			break;
		case DATA_TYPE_NUMBER:
			builder.append('n');
			builder.append(data);
			break;
		case DATA_TYPE_BOOLEAN:
			builder.append(data.charAt(0));
			break;
		default:
			builder.append('J');
			builder.append(data);
			break;
		}
		return builder.toString();
	}

	@Override
	public String toString() {
		return quote();
	}
}
