package com.uzmap.pkg.uzcore;

import java.util.HashMap;
import java.util.Map;

/**
 * The names of the events a page listens for (addEventListener) and their codes. The engine's own
 * events have fixed codes; any other name the app sends gets a code when first registered through
 * getCode.
 */
public final class EventNameMap {

    /** An intent reached the app; the listeners get its extras. */
    public static final int APP_INTENT = 1;

    private static final Map<String, Integer> codes = new HashMap<String, Integer>();
    private static int nextCode = 1000;

    static {
        put("appintent", APP_INTENT);
        put("keyback", 9);
        put("navleftbtn", 29);
        put("navitembtn", 30);
        put("tabwillselect", 31);
        put("tabselected", 32);
        put("navrightbtn", 33);
    }

    private static void put(String name, int code) {
        codes.put(name, code);
    }

    /** The code of a known or registered name; -1 for any other, or no, name. */
    public static synchronized int getType(String name) {
        Integer code = name != null ? codes.get(name) : null;
        return code != null ? code : -1;
    }

    /** The code of the name, registering a name not known yet under a new code; -1 for no name. */
    public static synchronized int getCode(String name) {
        if (name == null || name.length() == 0) {
            return -1;
        }
        Integer code = codes.get(name);
        if (code == null) {
            code = nextCode++;
            put(name, code);
        }
        return code;
    }
}
