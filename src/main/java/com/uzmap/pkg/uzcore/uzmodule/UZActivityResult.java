/*
 * Deprecated alias of ActivityResult that adds no members.
 */
package com.uzmap.pkg.uzcore.uzmodule;

@Deprecated
public interface UZActivityResult extends ActivityResult {

}
