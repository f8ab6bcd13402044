/*
 * Keeps a static application instance, installs MultiDex when MultiDexChecker requires it, and
 * serves Resources reset to a default configuration. onCreate records the instance, creates the
 * AppRuntime with a main-process flag and attaches this application to it. instance() returns null
 * until onCreate has run.
 */
package com.uzmap.pkg.uzapp;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.uzmap.pkg.core.util.MultiDexChecker;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.AppRuntime;

import java.util.Locale;

public class UZApplication extends Application {

    /** Application instance */
    private static UZApplication sInstance;

    private AppRuntime core;

    /** Resources reset to a default configuration, built once */
    private Resources wrappedResources;

    public static final UZApplication instance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done in attachBaseContext so that secondary dex files are loaded before onCreate runs.
        if (MultiDexChecker.isRequired()) {
            MultiDex.install(UZApplication.this);
        }
    }

    @Override
    public Resources getResources() {
        if (wrappedResources != null) {
            return wrappedResources;
        }
        Resources source = super.getResources();
        Configuration config = new Configuration();
        // setToDefaults may leave the locale null, so the device default locale is filled in
        // before the source resources are updated in place.
        config.setToDefaults();

        if (config.locale == null) {
            config.locale = Locale.getDefault();
        }
        // updateConfiguration changes the shared source object itself; because the result is
        // cached, this runs only on the first call.
        source.updateConfiguration(config, source.getDisplayMetrics());
        wrappedResources = source;
        return wrappedResources;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        boolean mainProcess = UZCoreUtil.isMainProcess(this);
        // Tells the runtime whether this process is the app's main process.
        core = AppRuntime.createInstance(mainProcess);
        core.attachApplication(this);
    }

}
