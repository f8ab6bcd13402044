package com.uzmap.pkg.uzcore.support;

import java.io.File;

/** Facts about the device the app runs on. */
public final class DeviceInfo {

    private static DeviceInfo instance;

    private final boolean rooted;

    private DeviceInfo() {
        rooted = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()
                || new File("/sbin/su").exists();
    }

    public static synchronized DeviceInfo get() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /** True when an su binary lies on one of the usual paths. */
    public boolean isRooted() {
        return rooted;
    }
}
