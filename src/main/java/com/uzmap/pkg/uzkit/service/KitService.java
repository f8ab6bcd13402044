/*
 * Keeps a running flag that gates every broadcast: startup sets it and fires EVENT_STARTUP,
 * shutdown fires EVENT_SHUTDOWN and clears it, and boot, pause, resume and updateLocation do
 * nothing while it is false. Boot fires EVENT_BOOT, then hands each task listener a "boot" task
 * with the JSON that describe builds from the KitCallbackAdapter; location updates reach message
 * listeners as "location" messages. Listener lists are copy-on-write, so each broadcast walks a
 * snapshot and a listener added during it gets only later ones.
 */
package com.uzmap.pkg.uzkit.service;

import android.app.Application;

import com.uzmap.pkg.uzkit.service.callback.KitMessageListener;
import com.uzmap.pkg.uzkit.service.callback.KitTaskListener;
import com.uzmap.pkg.uzkit.service.event.KitEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's kit service in the main process: started up with the app, booted once it runs, paused
 * and resumed with it, shut down at the end. Its listeners get its events; booting hands the boot
 * task the app's kit config, and location updates go to the message listeners. Nothing is sent
 * before startup or after shutdown.
 */
public final class KitService {

	public static final int EVENT_STARTUP = 1, EVENT_BOOT = 2, EVENT_PAUSE = 3, EVENT_RESUME = 4,
			EVENT_SHUTDOWN = 5;

	private final KitCallbackAdapter config;

	private final List<KitEventListener> eventListeners = new CopyOnWriteArrayList<KitEventListener>();

	private final List<KitTaskListener> taskListeners = new CopyOnWriteArrayList<KitTaskListener>();

	private final List<KitMessageListener> messageListeners = new CopyOnWriteArrayList<KitMessageListener>();

	private volatile boolean running;

	private KitService(KitCallbackAdapter config) {
		this.config = config;
	}

	/**
	 * app is not used; the service holds only config.
	 */
	public static KitService create(Application app, KitCallbackAdapter config) {
		return new KitService(config);
	}

	public void addEventListener(KitEventListener listener) {
		eventListeners.add(listener);
	}

	public void addTaskListener(KitTaskListener listener) {
		taskListeners.add(listener);
	}

	public void addMessageListener(KitMessageListener listener) {
		messageListeners.add(listener);
	}

	/**
	 * Repeated startups fire nothing; after shutdown, a new startup fires EVENT_STARTUP again.
	 */
	public void startup() {
		if (!running) {
			running = true;
			fire(EVENT_STARTUP);
		}
	}

	public void boot() {
		if (running) {
			fire(EVENT_BOOT);
			JSONObject info = describe();
			for (KitTaskListener l : taskListeners) {
				l.onTask("boot", info);
			}
		}
	}

	public void pause() {
		if (running) {
			fire(EVENT_PAUSE);
		}
	}

	public void resume() {
		if (running) {
			fire(EVENT_RESUME);
		}
	}

	public void shutdown() {
		if (running) {
			fire(EVENT_SHUTDOWN);
			running = false;
		}
	}

	public void updateLocation(double longitude, double latitude) {
		if (running) {
			JSONObject data = new JSONObject();
			try {
				// org.json rejects NaN or infinite numbers; a bad longitude then leaves latitude
				// out too, and the message still goes out, possibly empty.
				data.put("longitude", longitude).put("latitude", latitude);
			} catch (JSONException e) {
			}
			for (KitMessageListener l : messageListeners) {
				l.onMessage("location", data);
			}
		}
	}

	private void fire(int event) {
		for (KitEventListener l : eventListeners) {
			l.onEvent(event);
		}
	}

	private JSONObject describe() {
		JSONObject info = new JSONObject();
		try {
			// org.json drops a key whose value is put as null, so a null channel, say, leaves no
			// channel key in the boot info.
			info.put("appId", config.getAppId()).put("channel", config.getChannel())
					.put("versionName", config.getVersionName()).put("platformTag", config.getPlatformTag())
					.put("launchMode", config.getLaunchMode()).put("orientationMode", config.getOrientationMode())
					.put("inlineMode", config.isInlineMode()).put("offlineAllowed", config.isOfflineAllowed())
					.put("packagedMode", config.isPackagedMode()).put("localDevMode", config.isLocalDevMode())
					.put("splashEnabled", config.isSplashEnabled())
					.put("multiWindowEnabled", config.isMultiWindowEnabled());
		} catch (JSONException e) {
		}
		return info;
	}
}
