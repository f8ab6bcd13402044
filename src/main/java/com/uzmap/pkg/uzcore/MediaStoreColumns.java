/*
 * Holds a private one-column "_data" projection and an empty nested class.
 */
package com.uzmap.pkg.uzcore;

public class MediaStoreColumns {

    private static final String[] projection = new String[]{"_data"};

    public static final class ColumnHolder {
    }
}
