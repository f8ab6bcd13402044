/*
 * Holds the raw parameter text passed in and tries once, at construction, to parse it into a JSON
 * object; when the text is empty, the raw text reports that, and "{}" is substituted as the string
 * form.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.common.util.StringUtil;

import org.json.JSONObject;

/**
 * js调用参数选项: 常用接口参数
 * 
 */
public class JsonParams {

	private String raw;

	private JSONObject json;

	public JsonParams(String params) {
		this.raw = params;
		parse();
	}

	private void parse() {
		// Empty or malformed text leaves json null and raises no error.
		if (!StringUtil.isEmpty(raw)) {
			try {
				json = new JSONObject(raw);

			} catch (Exception e) {
			}
		}
	}

	public boolean isEmpty() {
		return StringUtil.isEmpty(raw);
	}

	public String getJsonString() {
		return !StringUtil.isEmpty(raw) ? raw : "{}";
	}

}
