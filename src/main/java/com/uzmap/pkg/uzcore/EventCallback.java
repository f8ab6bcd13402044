/*
 * Receives one event as id, type, flag and data.
 */
package com.uzmap.pkg.uzcore;

public interface EventCallback {

	void onEvent(int id, int type, String flag, String data);

}
