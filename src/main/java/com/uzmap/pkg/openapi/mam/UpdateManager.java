/*
 * Static entry points that pass update checks and smart updates straight to the UpdateService
 * singleton, along with the caller's callback or listener.
 */
package com.uzmap.pkg.openapi.mam;

import com.uzmap.pkg.uzkit.service.update.UpdateService;

public final class UpdateManager {

	public final static void checkUpdate(UpdateCallback callback) {
		UpdateService.getInstance().checkUpdate(callback);
	}

	public final static void checkSmartUpdate(SmartUpdateCallback callback) {
		UpdateService.getInstance().checkSmartUpdate(callback);
	}

	public final static void startSmartUpdate(SmartUpdateListener l) {
		UpdateService.getInstance().startSmartUpdate(l);
	}

}
