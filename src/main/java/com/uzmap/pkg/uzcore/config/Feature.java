package com.uzmap.pkg.uzcore.config;

import java.util.Hashtable;

/** A feature of the app config, with the values of its params. */
public class Feature {

    final Hashtable<String, String> params = new Hashtable<String, String>();

    public String getValue(String key) {
        return params.get(key);
    }
}
