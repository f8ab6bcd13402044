package com.uzmap.pkg.uzcore;

import android.app.Application;

import com.uzmap.pkg.uzapp.AppSettings;
import com.uzmap.pkg.uzcore.config.UuidProvider;

/**
 * The engine's tie to the platform it runs on, while started: the platform's type (the user agent
 * WebViewCore reports) and the app's key on it (UuidProvider's hash of the app id).
 */
public final class UZPlatformBridge {

    private String type;
    private String id;
    private PlatformListener listener;

    private UZPlatformBridge() {
    }

    public static UZPlatformBridge create(Application app) {
        return new UZPlatformBridge();
    }

    public void start() {
        type = "android";
        id = UuidProvider.computeKeyHash(AppSettings.getAppId());
        if (listener != null) {
            listener.onPlatformChanged(type, id);
        }
    }

    public void stop() {
        type = id = null;
        if (listener != null) {
            listener.onPlatformChanged(null, null);
        }
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setListener(PlatformListener listener) {
        this.listener = listener;
    }

    /** Told the type and id when the bridge starts, and nulls when it stops. */
    public interface PlatformListener {
        void onPlatformChanged(String type, String id);
    }
}
