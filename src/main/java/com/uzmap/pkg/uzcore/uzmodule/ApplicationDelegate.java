package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

/**
 * Gets the application's and the entrance activity's lifecycle calls; named by class in the module
 * config's "delegates". A delegate overrides the calls it needs.
 */
public abstract class ApplicationDelegate {

	/** True to be created in the app's other processes as well. */
	public boolean supportMulti() {
		return false;
	}

	public void onApplicationCreate(Context context) {
	}

	public void onApplicationCreate(Context context, AppInfo info) {
	}

	public void onActivityCreate(Activity activity, AppInfo info) {
	}

	public void onActivityResume(Activity activity) {
	}

	public void onActivityResume(Activity activity, AppInfo info) {
	}

	public void onActivityPause(Activity activity) {
	}

	public void onActivityPause(Activity activity, AppInfo info) {
	}

	public void onActivityFinish(Activity activity) {
	}

	public void onActivityFinish(Activity activity, AppInfo info) {
	}
}
