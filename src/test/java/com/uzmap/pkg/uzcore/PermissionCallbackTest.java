/*
 * Checks through Robolectric that an activity's permission result shows a dialog only when a
 * denied permission may no longer show a rationale. It also checks that the dialog's positive
 * button opens the app's details settings. The test sets the shadow package manager's rationale
 * flag per permission and feeds results to onRequestPermissionsResult. It then reads the latest
 * dialog and the next activity started for a result.
 */
package com.uzmap.pkg.uzcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.uzmap.pkg.BrowserShadow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job 18: a permission denied for good brings a rationale that leads to the app's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class PermissionCallbackTest {

    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void showsARationaleOnlyWhenDeniedForGood() throws Exception {
        Activity activity = BrowserShadow.launch();
        // With the rationale still allowed, a plain denial is expected to show no dialog at all.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(4, new String[] {Manifest.permission.CAMERA}, new int[] {DENIED});
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        // Only denied entries count: INTERNET is granted, so the message should list CAMERA and
        // RECORD_AUDIO in request order, separated by a comma.
        activity.onRequestPermissionsResult(4, new String[] {Manifest.permission.CAMERA, Manifest.permission.INTERNET,
                Manifest.permission.RECORD_AUDIO}, new int[] {DENIED, PackageManager.PERMISSION_GRANTED, DENIED});
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(d).getMessage().toString().contains("CAMERA, RECORD_AUDIO"));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper, so that the click's start of the settings screen is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        // The settings screen is started with the same request code, 4, that the permission result
        // carried.
        assertEquals(4, settings.requestCode);
    }
}
