package com.uzmap.pkg.openapi.mam;

/**
 * Told by UpdateManager.startSmartUpdate when it is done: applied says whether a newer smart
 * update package was fetched and unpacked; rs holds the server's answer or the error.
 */
public abstract class SmartUpdateListener {

	public abstract void onFinish(boolean applied, Results rs);

}
