/*
 * Single-method contract that implementers fulfil by refreshing when refresh() is called.
 */
package com.uzmap.pkg.uzcore;

public interface Refreshable {
    public void refresh();
}
