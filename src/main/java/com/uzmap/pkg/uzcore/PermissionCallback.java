/*
 * Acts as the permission result listener for one Activity, given at construction. When a request
 * is refused, it asks PermissionHelper whether the refused list can no longer be requested again,
 * then builds a message from that list and shows a rationale carrying the same request code and
 * list.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

import com.uzmap.pkg.common.permission.PermissionHelper;
import com.uzmap.pkg.common.permission.PermissionListener;

import java.util.List;

/**
 * Grants are ignored. On denial, a rationale is shown only when PermissionHelper reports a permanent
 * denial.
 */
public class PermissionCallback implements PermissionListener {
    private Activity activity;

    PermissionCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> permissions) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        if (PermissionHelper.hasPermanentlyDenied(this.activity, permissions)) {
            String message = PermissionHelper.buildPermissionMessage(permissions);
            PermissionHelper.showRationale(this.activity, message, requestCode, permissions);
        }

    }
}
