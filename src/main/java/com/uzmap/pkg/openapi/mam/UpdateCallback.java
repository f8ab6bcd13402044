/*
 * Receives the Results of an update check started through UpdateManager.checkUpdate.
 */
package com.uzmap.pkg.openapi.mam;

public abstract class UpdateCallback {

    public abstract void onResult(Results rs);

}
