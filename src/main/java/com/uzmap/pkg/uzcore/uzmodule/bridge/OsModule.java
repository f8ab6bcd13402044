/*
 * Gives page JavaScript four read-only facts: platform, OS release, device model and package name.
 * It holds only the application context taken in create.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;

/**
 * The "os" object of every page: what the page runs on.
 */
public class OsModule {

    private final Context context;

    /**
     * Private, so create is the only way in and the stored context is always the application one.
     */
    private OsModule(Context context) {
        this.context = context;
    }

    public static OsModule create(Context context) {
        return new OsModule(context.getApplicationContext());
    }

    @JavascriptInterface
    public String platform() {
        return "android";
    }

    @JavascriptInterface
    public String version() {
        return Build.VERSION.RELEASE;
    }

    @JavascriptInterface
    public String model() {
        return Build.MODEL;
    }

    @JavascriptInterface
    public String packageName() {
        return context.getPackageName();
    }
}
