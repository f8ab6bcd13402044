package com.uzmap.pkg.uzcore.bridge;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;

/**
 * Read access to a JSON array's values by index.
 */
public interface JsonBundle {

    int length();

    long optLong(int index);

    String optStringOr(int index, String fallback);

    String optString(int index);

    JsonContext optJSONContext(int index);

    default String getString(int index) {
        return optString(index);
    }
}
