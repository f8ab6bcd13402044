package com.uzmap.pkg.uzapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's settings, read from the meta-data of its own manifest (application element). Keys:
 * uz_app_id, uz_app_secret, uz_channel, uz_launch_mode, uz_orientation, uz_platform (text);
 * uz_cache_only, uz_compact, uz_inline, uz_legacy, uz_test, uz_tv, uz_widget_mode (true/false).
 * An absent value gives null or false, as does any call before the application has started.
 */
public final class AppSettings {

    private static Bundle metaData;

    private static synchronized Bundle metaData() {
        if (metaData == null) {
            Context app = UZApplication.instance();
            if (app == null) {
                return Bundle.EMPTY;
            }
            try {
                metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (metaData == null) {
                metaData = Bundle.EMPTY;
            }
        }
        return metaData;
    }

    /** A number written in the manifest is read as one, so any value is given as text. */
    private static String text(String key) {
        Object value = metaData().get(key);
        return value != null ? String.valueOf(value) : null;
    }

    private static boolean flag(String key) {
        return metaData().getBoolean(key, false);
    }

    public static String getAppId() {
        return text("uz_app_id");
    }

    public static String getAppSecret() {
        return text("uz_app_secret");
    }

    public static String getChannel() {
        return text("uz_channel");
    }

    public static String getLaunchMode() {
        return text("uz_launch_mode");
    }

    public static String getOrientationMode() {
        return text("uz_orientation");
    }

    public static String getPlatformTag() {
        return text("uz_platform");
    }

    /** The versionName of the app's package. */
    public static String getVersionName() {
        Context app = UZApplication.instance();
        if (app == null) {
            return null;
        }
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isCacheOnly() {
        return flag("uz_cache_only");
    }

    public static boolean isCompact() {
        return flag("uz_compact");
    }

    public static boolean isInlineMode() {
        return flag("uz_inline");
    }

    public static boolean isLegacyMode() {
        return flag("uz_legacy");
    }

    public static boolean isTestMode() {
        return flag("uz_test");
    }

    public static boolean isTvApp() {
        return flag("uz_tv");
    }

    public static boolean isWidgetMode() {
        return flag("uz_widget_mode");
    }
}
