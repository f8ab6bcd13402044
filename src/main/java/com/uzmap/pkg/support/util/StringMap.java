package com.uzmap.pkg.support.util;

import java.util.LinkedHashMap;

/**
 * String keys to string values, in the order they were first put.
 */
public class StringMap extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;
}
