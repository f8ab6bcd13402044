package com.uzmap.pkg.uzcore;

import android.app.Application;
import android.content.res.Resources;

/** Holds the app's resources and package, by which its resource ids are found by name. */
public final class UZResourcesIDFinder {

    private static Resources resources;
    private static String packageName;

    public static void init(Application app) {
        resources = app.getResources();
        packageName = app.getPackageName();
    }
}
