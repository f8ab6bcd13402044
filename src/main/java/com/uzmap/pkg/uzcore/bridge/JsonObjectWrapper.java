/*
 * Null-tolerant JsonContext over a JSONObject, passing each lookup to the matching org.json opt
 * method. A wrapper with no object, such as EMPTY, answers with neutral values: null, true for
 * isNull, 0, false, NaN, an empty string, "{}" or the caller's fallback. parse is the lenient
 * entry point, where blank or malformed text yields EMPTY instead of an exception. Nested arrays
 * and objects come back as new wrappers, or null when absent or of another type.
 */
package com.uzmap.pkg.uzcore.bridge;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonObjectWrapper implements JsonContext {
    /**
     * Shared wrapper with no object behind it; parse returns it on failure, so asJSONObject on it
     * gives null.
     */
    public static final JsonContext EMPTY = new JsonObjectWrapper();
    private JSONObject json;

    public JsonObjectWrapper() {
    }

    public JsonObjectWrapper(JSONObject json) {
        this.json = json;
    }

    public static final JsonContext wrap(JSONObject object) {
        return new JsonObjectWrapper(object);
    }

    public static final JsonContext parse(String text) {
        JsonContext context;
        // Empty text skips parsing entirely.
        if (StringUtil.isEmpty(text)) {
            context = EMPTY;
        } else {
            try {
                context = wrap(new JSONObject(text));
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                context = EMPTY;
            }
        }

        return context;
    }

    public final Object getValue(String key) {
        return this.json!=null ? this.json.opt(key) : null;
    }

    @Override
    public JSONObject asJSONObject() {
        // Hands back the wrapped object itself, so changes made through it are seen by this
        // wrapper; null for EMPTY.
        return this.json;
    }

    @Override
    public final boolean isNull(String name) {
        // With no object, every name counts as null.
        return this.json!=null ? this.json.isNull(name) : true;
    }

    @Override
    public int length() {
        return this.json!=null ? this.json.length() : 0;
    }

    @Override
    public Object opt(String key) {
        return this.getValue(key);
    }

    @Override
    public final boolean optBoolean(String key) {
        return this.json!=null ? this.json.optBoolean(key) : false;
    }

    @Override
    public final boolean optBoolean(String key, boolean fallback) {
        return this.json!=null ? this.json.optBoolean(key, fallback) : fallback;
    }

    @Override
    public final double optDouble(String key) {
        // NaN matches JSONObject.optDouble's default for a missing key.
        return this.json!=null ? this.json.optDouble(key) : Double.NaN;
    }

    @Override
    public final double optDouble(String key, double fallback) {
        return this.json!=null ? this.json.optDouble(key, fallback) : fallback;
    }

    @Override
    public final int optInt(String key) {
        return this.json!=null ? this.json.optInt(key) : 0;
    }

    @Override
    public final int optInt(String key, int fallback) {
        return this.json!=null ? this.json.optInt(key, fallback) : fallback;
    }

    @Override
    public final JSONArray optJSONArray(String key) {
        return this.json!=null ? this.json.optJSONArray(key) : null;
    }

    @Override
    public final JsonBundle optJSONBundle(String key) {
        JSONArray array = this.optJSONArray(key);
        // Null, not an empty bundle, when the key is missing or its value is not an array.
        return array!=null ? new JsonArrayWrapper(array) : null;
    }

    @Override
    public JsonContext optJSONContext(String key) {
        JSONObject object = this.optJSONObject(key);
        return object!=null ? new JsonObjectWrapper(object) : null;
    }

    @Override
    public final JSONObject optJSONObject(String key) {
        return this.json!=null ? this.json.optJSONObject(key) : null;
    }

    @Override
    public final long optLong(String key) {
        return this.json!=null ? this.json.optLong(key) : 0L;
    }

    @Override
    public final long optLong(String key, long fallback) {
        return this.json!=null ? this.json.optLong(key, fallback) : fallback;
    }

    @Override
    public final String optString(String key) {
        // Matches JSONObject.optString, which also gives an empty string for a missing key.
        return this.json!=null ? this.json.optString(key) : "";
    }

    @Override
    public final String optString(String key, String fallback) {
        return this.json!=null ? this.json.optString(key, fallback) : fallback;
    }

    @Override
    public String toString() {
        return this.json!=null ? this.json.toString() : "{}";
    }
}
