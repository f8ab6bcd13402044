/*
 * Tracks whether the app's entrance activity is currently resumed, by listening to activity
 * lifecycle callbacks on the Application. register must run before isForeground gives a real
 * answer; until then, and on API levels below 14 where these callbacks do not exist, isForeground
 * reports true. Only pause and resume of the entrance activity change the state; the other
 * callbacks just pass through the logging hook.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.uzmap.pkg.EntranceActivity;

public class LifecycleTracker {

	private static final Class<?> entranceActivityClass = EntranceActivity.class;

	private Application application;

	private ForegroundCallbacks callbacks;

	/**
	 * Created lazily by get on first use.
	 */
	private static LifecycleTracker instance;

	private LifecycleTracker() {

	}

	public static LifecycleTracker get() {
		if (instance == null) {
			instance = new LifecycleTracker();
		}

		return instance;
	}

	public void register(Application app) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return;
		}
		// Registration happens once; later calls, even with another Application, are ignored.
		if (callbacks == null) {
			callbacks = new ForegroundCallbacks();
			app.registerActivityLifecycleCallbacks(callbacks);
			this.application = app;
		}
	}

	public boolean isForeground() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH || callbacks == null) {
			return true;
		}
		return callbacks.isResumed();
	}

	// Lifecycle logging hook; intentionally does nothing.
	static void logLifecycle(String event, Object arg) {
	}

	class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

		/**
		 * Stays false until the entrance activity's first onActivityResumed.
		 */
		private boolean resumed = false;

		public boolean isResumed() {
			return resumed;
		}

		@Override
		public void onActivityCreated(Activity activity,
				Bundle savedInstanceState) {
			logLifecycle("onActivityCreated", activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			logLifecycle("onActivityDestroyed", activity);
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (isEntranceActivity(activity)) {
				resumed = false;
			}
			logLifecycle("onActivityPaused", activity);
		}

		@Override
		public void onActivityResumed(Activity activity) {
			if (isEntranceActivity(activity)) {
				resumed = true;
			}
			logLifecycle("onActivityResumed", activity);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity,
				Bundle outState) {
			logLifecycle("onActivitySaveInstanceState", activity);
		}

		@Override
		public void onActivityStarted(Activity activity) {
			logLifecycle("onActivityStarted", activity);
		}

		@Override
		public void onActivityStopped(Activity activity) {
			logLifecycle("onActivityStopped", activity);
		}

	}

	static boolean isEntranceActivity(Object object) {
		// Compares exact classes, so a subclass of the entrance activity does not count.
		return entranceActivityClass == object.getClass();
	}

}
