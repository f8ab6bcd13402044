package com.uzmap.pkg.uzcore.support;

import android.app.Application;

import com.uzmap.pkg.uzcore.config.AppConfigLoader;

import java.io.File;

/**
 * Set when a project has been put in the box's widget folder (AppConfigLoader.loadFallback): it
 * then runs in place of the app that ships.
 */
public final class RuntimeFlags {

    private static boolean hasFallbackProject;

    public static void init(Application app) {
        hasFallbackProject = new File(AppConfigLoader.fallbackDir(), "config.xml").exists();
    }

    public static boolean hasFallbackProject() {
        return hasFallbackProject;
    }
}
