package com.uzmap.pkg.uzcore.config;

/** Answers AppRuntime.loadConfigAsync: the config on success, else null and the error text. */
public interface ConfigCallback {
    void onConfigLoaded(boolean success, AppConfigInfo config, String error);
}
