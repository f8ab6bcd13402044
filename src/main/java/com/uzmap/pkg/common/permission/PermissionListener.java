package com.uzmap.pkg.common.permission;

import java.util.List;

/**
 * Told the outcome of a permission request.
 */
public interface PermissionListener {

    void onPermissionsGranted(int requestCode, List<String> permissions);

    void onPermissionsDenied(int requestCode, List<String> permissions);
}
