/*
 * Callback that receives a single result as a JSON string.
 */
package com.uzmap.pkg.uzkit;

public interface UzCallback {
	public void onCallback(String json);
}
