package com.uzmap.pkg.uzcore.engine.callback;

import org.json.JSONObject;

/**
 * The scripts that answer a page's call: each calls the page's api.cb(cbId, ret, err, del), or
 * api.cbInterrupt(cbId), where del says whether the page drops the callback after it.
 */
public final class CallbackScripts {

    public static String successScript(JSONObject ret, int cbId, boolean del) {
        return script(cbId, String.valueOf(ret), "null", del);
    }

    /** The value goes as it is when it is JSON text (transToJson), else as a JS string. */
    public static String successTextScript(String value, int cbId, boolean transToJson, boolean del) {
        return script(cbId, transToJson ? value : JSONObject.quote(value), "null", del);
    }

    public static String errorScript(JSONObject ret, JSONObject err, int cbId, boolean del) {
        return script(cbId, String.valueOf(ret), String.valueOf(err), del);
    }

    public static String interruptScript(int cbId) {
        return "api.cbInterrupt(" + cbId + ");";
    }

    private static String script(int cbId, String ret, String err, boolean del) {
        return "api.cb(" + cbId + "," + ret + "," + err + "," + del + ");";
    }
}
