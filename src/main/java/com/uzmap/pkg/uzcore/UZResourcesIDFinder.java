package com.uzmap.pkg.uzcore;

import android.app.Application;
import android.content.res.Resources;

/** Finds the app's resource ids by name, as the engine does not know the app's R class. */
public final class UZResourcesIDFinder {

    private static Resources resources;
    private static String packageName;

    public static void init(Application app) {
        resources = app.getResources();
        packageName = app.getPackageName();
    }

    /** 0 when the app has no such resource. */
    public static int getId(String name, String type) {
        return resources.getIdentifier(name, type, packageName);
    }
}
