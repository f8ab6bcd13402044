package com.uzmap.pkg.openapi.mam;

/**
 * Gets the outcome of UpdateManager.checkSmartUpdate through onResult: the update server's
 * answer in rs.data (JSON: update, smart, notes, package), or rs.error.
 */
public abstract class SmartUpdateCallback {

	public abstract void onResult(Results rs);

}
