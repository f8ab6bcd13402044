/*
 * Host-side operations that a plugin reaches through its bridge. UzPlugin.setJsBridge calls
 * getContext at the moment a bridge is attached, so that method is used before any others.
 */
package com.uzmap.pkg.uzcore.bridge;

import android.content.Context;

import com.uzmap.pkg.uzcore.StringValueCallback;
import com.uzmap.pkg.uzcore.UzPlugin;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;

import org.json.JSONObject;

public interface JsBridge {
    AppConfigInfo getAppConfig();

    Context getContext();

    String getPageUrl();

    boolean dispatchResult(int code, JSONObject result, String error);

    void registerCallback(String name, StringValueCallback callback);

    void bindPlugin(UzPlugin plugin, String name);

    void evaluateScript(String script);

    void resolveAndLoad(String url);

    boolean isAlive();

    boolean postDelayed(Runnable action, long delayMillis);
}
