package com.uzmap.pkg.uzcore.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** The app's package and application info (with its meta-data), as the package manager has them. */
public class AppInfoProvider {

    private PackageInfo packageInfo;
    private ApplicationInfo applicationInfo;

    public AppInfoProvider(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /** A meta-data value as text; null when absent. */
    public String getValue(String key) {
        Bundle meta = applicationInfo.metaData;
        Object value = meta != null ? meta.get(key) : null;
        return value != null ? value.toString() : null;
    }

    /** True for a debuggable build. */
    public boolean isDebugMode() {
        return (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isReady() {
        return packageInfo != null && applicationInfo != null;
    }
}
