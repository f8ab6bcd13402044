/*
 * Answers that KitService.describe reads, all but the app secret, into the JSON handed to task
 * listeners on boot.
 */
package com.uzmap.pkg.uzkit.service;

/** What the kit service asks the app about it (AppRuntime.KitConfigProvider answers). */
public abstract class KitCallbackAdapter {

	public abstract String getAppId();

	/**
	 * KitService never reads getAppSecret.
	 */
	public abstract String getAppSecret();

	public abstract String getChannel();

	public abstract String getVersionName();

	public abstract String getPlatformTag();

	public abstract String getLaunchMode();

	public abstract String getOrientationMode();

	public abstract boolean isInlineMode();

	public abstract boolean isOfflineAllowed();

	public abstract boolean isPackagedMode();

	public abstract boolean isLocalDevMode();

	public abstract boolean isSplashEnabled();

	public abstract boolean isMultiWindowEnabled();
}
