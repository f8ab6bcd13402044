package com.uzmap.pkg.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Answers, for one activity, whether another app or screen can be opened.
 */
public class ActivityHelper {

    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when an installed app can open the key: a URL with a scheme ("tel:123",
     * "https://...") some activity handles, or the package name of an app that can be launched.
     */
    public boolean isOpenable(String key) {
        if (activity == null || key == null || key.length() == 0) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        Uri uri = Uri.parse(key);
        if (uri.getScheme() != null) {
            return new Intent(Intent.ACTION_VIEW, uri).resolveActivity(pm) != null;
        }
        return pm.getLaunchIntentForPackage(key) != null;
    }
}
