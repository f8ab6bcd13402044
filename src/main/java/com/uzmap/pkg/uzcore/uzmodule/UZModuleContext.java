package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.ResourceUrl;
import com.uzmap.pkg.uzcore.ScreenConfig;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.bridge.JsonArrayWrapper;
import com.uzmap.pkg.uzcore.bridge.JsonBundle;
import com.uzmap.pkg.uzcore.bridge.JsonObjectWrapper;
import com.uzmap.pkg.uzcore.engine.callback.CallbackScripts;
import com.uzmap.pkg.uzcore.external.JsonParams;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps one JS call: its arguments, callback id and bridge. Every opt method returns its fallback
 * when there are no arguments.
 */
public class UZModuleContext implements JsonContext {

	/**
	 * -1 means no callback id. Callback scripts are only sent when the id is above 0.
	 */
	private int callbackId = -1;

	private JsonContext arguments;

	private JsBridge jsBridge;

	private String baseUrl;

	public UZModuleContext() {
		this(null);
	}

	public UZModuleContext(JsonContext jsonContext) {
		this(jsonContext, null);
	}

	public UZModuleContext(JsonContext jsonContext, JsBridge jsBridge) {
		this.jsBridge = jsBridge;
		if (jsonContext != null) {
			// A missing cbId leaves -1, which blocks every success, error and interrupt script.
			this.callbackId = jsonContext.optInt("cbId", -1);

			//Fetch "arg" from input, assumed it is a json object
			JsonContext args = jsonContext.optJSONContext("arg");

			//Without an "arg" entry, the input itself holds the arguments
			if (args == null) {
				args = jsonContext;
			}

			this.arguments = args;
		}
	}

	public UZModuleContext(String jsonStr, JsBridge jsBridge) {
		this(parse(jsonStr), jsBridge);
	}

	private boolean isCallbackValid() {
		return callbackId > 0 && jsBridge != null && jsBridge.isAlive();
	}

	/**
	 * Convert suitable dp to matched px unit.
	 * 
	 * @param dip
	 *            A number start from 0.
	 * @return matched px unit value.
	 */
	static public int dipToPix(int dip) {
		return ScreenConfig.getInstance().dpToPx(dip);
	}

	protected static final JsonContext parse(String jsonStr) {
		// Empty or null text gives null, so the context ends up with no arguments.
		return StringUtil.isEmpty(jsonStr) ? null : JsonObjectWrapper.parse(jsonStr);
	}

	/**
	 * Convert suitable px to matched dp unit.
	 * 
	 * @param pix
	 *            A number start from 0.
	 * @return matched dp unit value.
	 */
	static public int pixToDip(int pix) {
		return ScreenConfig.getInstance().pxToDp(pix);
	}

	@Override
	public JSONObject asJSONObject() {
		return arguments != null ? arguments.asJSONObject() : null;
	}

	final public boolean isSync() {
		return arguments != null ? arguments.optBoolean("sync") : false;
	}

	final public boolean empty() {
		// Also true when no arguments were parsed at all.
		return length() == 0;
	}
	
	public final void error(JSONObject jsonObject) {
		// Single-shot: the JS callback is removed after it fires, and no return data is sent.
		error(null, jsonObject, true);
	}
	
	/**
	 * Callback on error.
	 * 
	 * @param deleteJsFunction
	 *            true if the js callback function is removed afterwards.
	 */
	public final void error(JSONObject ret, JSONObject err,
			boolean deleteJsFunction) {
		evaluateScript(CallbackScripts.errorScript(ret, err, callbackId, deleteJsFunction));
	}

	/**
	 * Callback on error. Pass false as deleteJsFunction to keep the
	 * js callback function, so that it can be called again.
	 * 
	 * @param jsonObject
	 */
	public final void error(JSONObject jsonObject, boolean deleteJsFunction) {
		error(null, jsonObject, deleteJsFunction);
	}

	/**
	 * Runs the script through the bridge while the callback is valid.
	 * 
	 * @param js
	 *            javascript code.
	 */
	protected void evaluateScript(String js) {
		if (isCallbackValid()) {
			jsBridge.evaluateScript(js);
		}
	}

	final public JSONObject get() {
		return asJSONObject();
	}

	final public Context getContext() {
		// Requires a bridge. With none set, this throws NullPointerException.
		return jsBridge.getContext();
	}
	
	public final JsonContext getJSONContext() {
		return arguments;
	}

	public final JsBridge getJsBridge() {
		return jsBridge;
	}

	public final int getCallbackId() {
		return callbackId;
	}

	/**
	 * Sends the interruption callback for this call.
	 */
	public final void interrupt() {
		evaluateScript(CallbackScripts.interruptScript(callbackId));
	}
	
	@Override
	public final boolean isNull(String name) {
		// Without an argument object, every key counts as null.
		return arguments != null ? arguments.isNull(name) : true;
	}

	@Override
	public int length() {
		return arguments != null ? arguments.length() : 0;
	}

	/**
	 * Resolves the link against the page url of the bridge, or against the
	 * base url when no bridge is set.
	 * 
	 * @param uri
	 * @return
	 */
	public String makeAbsUrl(String uri) {
		String pageUrl;
		if (jsBridge != null) {
			pageUrl = jsBridge.getPageUrl();
		} else {
			pageUrl = baseUrl;
		}
		// With neither a bridge nor a base url, the uri is returned unchanged.
		return pageUrl != null ? UrlResolver.resolveRelativeUrl(pageUrl, uri)
				: uri;
	}

	public String makeRealPath(String uri) {
		// Without a bridge there is no widget info, so uz-scheme uris come back as given.
		return makeRealPath(uri, jsBridge != null ? jsBridge.getAppConfig()
				.getWidgetInfo() : null);
	}

	public String makeRealPath(String uri, UZWidgetInfo wgtInfo) {
		String realUrl;

		// Installed-widget uris pass through unchanged. Uz-scheme uris need widget info to
		// resolve. Anything else is resolved against the page url.
		if (ResourceUrl.isInstalledWidget(uri)) {
			realUrl = uri;
		} else if (ResourceUrl.isUzScheme(uri)) {
			if (wgtInfo != null) {
				realUrl = UrlResolver.resolveWidgetUrl(uri, wgtInfo);
			} else {
				realUrl = uri;
			}
		} else {
			realUrl = makeAbsUrl(uri);
		}

		return realUrl;
	}

	@Override
	public Object opt(String key) {
		return optObject(key);
	}

	public final <T> List<T> optArray(String key) {
		final JSONArray array = optJSONArray(key);
		return array != null ? JsonParams.toList(array) : null;
	}

	@Override
	public final boolean optBoolean(String key) {
		return arguments != null ? arguments.optBoolean(key) : false;
	}

	@Override
	public final boolean optBoolean(String key, boolean fallback) {
		return arguments != null ? arguments.optBoolean(key, fallback)
				: fallback;
	}

	@Override
	public final double optDouble(String key) {
		// Returns NaN when no arguments are present, unlike optInt and optLong, which return 0.
		return arguments != null ? arguments.optDouble(key) : Double.NaN;
	}

	@Override
	public final double optDouble(String key, double fallback) {
		return arguments != null ? arguments.optDouble(key, fallback)
				: fallback;
	}

	@Override
	public final int optInt(String key) {
		return arguments != null ? arguments.optInt(key) : 0;
	}

	@Override
	public final int optInt(String key, int fallback) {
		return arguments != null ? arguments.optInt(key, fallback) : fallback;
	}

	@Override
	public final JSONArray optJSONArray(String key) {
		return arguments != null ? arguments.optJSONArray(key) : null;
	}

	@Override
	public final JsonBundle optJSONBundle(String key) {
		final JSONArray array = optJSONArray(key);
		return array != null ? JsonArrayWrapper.wrap(array) : null;
	}

	@Override
	public JsonContext optJSONContext(String key) {
		return arguments != null ? arguments.optJSONContext(key) : null;
	}

	@Override
	public final JSONObject optJSONObject(String key) {
		return arguments != null ? arguments.optJSONObject(key) : null;
	}

	@Override
	public final long optLong(String key) {
		return arguments != null ? arguments.optLong(key) : 0;
	}

	@Override
	public final long optLong(String key, long fallback) {
		return arguments != null ? arguments.optLong(key, fallback) : fallback;
	}

	final public Object optObject(String key) {
		return arguments != null ? arguments.opt(key) : null;
	}

	@Override
	public final String optString(String key) {
		// Returns an empty string, not null, when no arguments exist.
		return arguments != null ? arguments.optString(key) : "";
	}

	@Override
	public final String optString(String key, String fallback) {
		return arguments != null ? arguments.optString(key, fallback) : fallback;
	}

	public void setBaseUrl(String baseUrl) {
		// Only used by makeAbsUrl, and only while no bridge is set.
		this.baseUrl = baseUrl;
	}

	public final void setJsBridge(JsBridge jsBridge) {
		// Replacing the bridge also changes which page url relative links resolve against and
		// where callbacks go.
		this.jsBridge = jsBridge;
	}

	public final void success(String value, boolean transToJson,
			boolean deleteJsFunction) {
		evaluateScript(CallbackScripts.successTextScript(value, callbackId, transToJson, deleteJsFunction));
	}

	public final void success(JSONObject jsonObject) {
		// Single-shot: the JS callback is removed after this call.
		success(jsonObject, true);
	}

	/**
	 * success
	 * @param deleteJsFunction  true, the js function is removed after this call;
	 * false, the js function can be triggered several times.
	 */
	public final void success(JSONObject jsonObject, boolean deleteJsFunction) {
		evaluateScript(CallbackScripts.successScript(jsonObject, callbackId, deleteJsFunction));
	}

}
