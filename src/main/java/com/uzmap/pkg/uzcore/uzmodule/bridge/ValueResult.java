/*
 * Wraps values returned by dispatcher API calls; each constructor passes its value to
 * ModuleResult, whose quote() G sends to JavaScript.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class ValueResult extends ModuleResult {

    private static final ValueResult EMPTY = new ValueResult();

    public ValueResult() {
        super();
    }

    public ValueResult(boolean bo) {
        super(bo);
    }

    public ValueResult(int i) {
        super(i);
    }

    public ValueResult(long l) {
        super(l);
    }

    /**
     * Overload resolution prefers the String, JSONArray and JSONObject constructors over this one.
     */
    public ValueResult(Object o) {
        super(o);
    }

    public ValueResult(String s) {
        super(s);
    }

    public ValueResult(JSONArray jsonArray) {
        super(jsonArray);
    }

    public ValueResult(JSONObject jsonObject) {
        super(jsonObject);
    }
}
