package com.uzmap.pkg.support.util;

import java.util.ArrayList;

/**
 * Collects strings and hands them out as an array.
 */
public class StringArrayBuilder {

    private final ArrayList<String> items;

    public StringArrayBuilder(int capacity) {
        items = new ArrayList<String>(capacity);
    }

    public StringArrayBuilder add(String s) {
        items.add(s);
        return this;
    }

    public String[] toArray() {
        return items.toArray(new String[items.size()]);
    }
}
