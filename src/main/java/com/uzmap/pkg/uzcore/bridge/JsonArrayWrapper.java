/*
 * Read-only JsonBundle view over a JSONArray that tolerates a missing array. Each accessor first
 * checks for null and then falls back to its default: 0, an empty string, "[]" or null. Object
 * elements come back freshly wrapped in JsonObjectWrapper.
 */
package com.uzmap.pkg.uzcore.bridge;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonArrayWrapper implements JsonBundle {
    /**
     * Shared instance with no array, so it reports length 0 and answers every lookup with the
     * fallback.
     */
    public static final JsonBundle EMPTY = new JsonArrayWrapper();
    private JSONArray array;

    public JsonArrayWrapper() {
    }

    public JsonArrayWrapper(JSONArray array) {
        this.array = array;
    }

    public static final JsonBundle wrap(JSONArray array) {
        return new JsonArrayWrapper(array);
    }

    @Override
    public int length() {
        return this.array!=null ? this.array.length(): 0;
    }

    @Override
    public long optLong(int index) {
        return this.optLongOr(index, 0L);
    }

    public long optLongOr(int index, long fallback) {
        return this.array!=null ? this.array.optLong(index, fallback): fallback;
    }

    @Override
    public String optStringOr(int index, String fallback) {
        return this.array!=null ? this.array.optString(index, fallback): fallback;
    }

    @Override
    public String optString(int index) {
        return this.optStringOr(index, "");
    }

    @Override
    public JsonContext optJSONContext(int index) {
        JSONObject object = this.array!=null ? this.array.optJSONObject(index) : null;
        // Null when the index is out of range or the element is not a JSON object.
        return object!=null ? new JsonObjectWrapper(object) : null;
    }

    @Override
    public String toString() {
        return this.array!=null ? this.array.toString() : "[]";
    }
}
