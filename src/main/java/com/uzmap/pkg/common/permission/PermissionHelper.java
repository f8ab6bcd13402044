package com.uzmap.pkg.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.uzmap.pkg.uzcore.LocalizedStrings;

import java.util.List;

/**
 * Permission checks and the rationale shown when a permission is denied for good.
 */
public final class PermissionHelper {

    /**
     * True when one of the permissions is denied and the system will no longer ask for it (the
     * user chose not to be asked again).
     */
    public static boolean hasPermanentlyDenied(Activity activity, List<String> permissions) {
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(p)) {
                return true;
            }
        }
        return false;
    }

    /** E.g. "need CAMERA, RECORD_AUDIO permissions". */
    public static String buildPermissionMessage(List<String> permissions) {
        StringBuilder names = new StringBuilder();
        for (String p : permissions) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(p.substring(p.lastIndexOf('.') + 1));
        }
        return LocalizedStrings.needPrefix + " " + names + " " + LocalizedStrings.permissionsSuffix;
    }

    /**
     * Shows the message; granting opens the app's settings page, where the permissions can be
     * turned on, with requestCode as its request code.
     */
    public static void showRationale(final Activity activity, String message, final int requestCode,
            List<String> permissions) {
        new AlertDialog.Builder(activity)
                .setTitle(LocalizedStrings.prompt)
                .setMessage(message)
                .setNegativeButton(LocalizedStrings.cancel, null)
                .setPositiveButton(LocalizedStrings.grant, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent settings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(settings, requestCode);
                    }
                })
                .show();
    }
}
