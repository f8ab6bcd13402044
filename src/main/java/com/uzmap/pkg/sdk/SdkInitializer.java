package com.uzmap.pkg.sdk;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

/** Sets up the SDK in each process of the app. */
public final class SdkInitializer {

    /**
     * On Android 9 and later each process but the main one gets its own web view data directory,
     * as Android requires of processes that use web views.
     */
    public static void init(Application app) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String process = Application.getProcessName();
            if (process != null && !process.equals(app.getPackageName())) {
                WebView.setDataDirectorySuffix(process.replace(':', '_'));
            }
        }
    }
}
