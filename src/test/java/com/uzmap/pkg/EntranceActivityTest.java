/*
 * Robolectric tests that EntranceActivity shows the config's start page from the widget assets
 * with the JS bridge attached, and that it serves the host requests WebViewCore passes on:
 * full-screen and secure window flags, a video's custom view, app reboot and the quit
 * confirmation. launch and start run the main looper until the start page has loaded, so every
 * check sees a page in place.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.WebViewCore;
import com.uzmap.pkg.uzcore.external.IdGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class EntranceActivityTest {

    @Test
    public void showsTheConfigsStartPageWithTheBridge() throws Exception {
        EntranceActivity activity = BrowserShadow.launch();
        assertTrue(activity.getApplication() instanceof UZApplication);
        WebView page = BrowserShadow.top(activity.getWindow().getDecorView());
        assertEquals("file:///android_asset/widget/index.html", page.getUrl());
        assertNotNull(shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName()));
    }

    /** Job 25: the requests a module makes of the host through WebViewCore. */
    @Test
    public void servesTheRequestsOfTheCore() throws Exception {
        ActivityController<EntranceActivity> controller = BrowserShadow.start();
        EntranceActivity activity = controller.get();
        WebViewCore core = WebViewCore.getInstance(activity);
        // Only these two bits are compared, so other window flags do not affect the checks.
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SECURE;
        core.setFullScreen(true, false);
        // true means the request was handled; FLAG_SECURE then sits alongside FLAG_FULLSCREEN.
        assertTrue(core.onScreenSecure(true));
        assertEquals(flags, activity.getWindow().getAttributes().flags & flags);
        core.setFullScreen(false, false);
        assertTrue(core.onScreenSecure(false));
        assertEquals(0, activity.getWindow().getAttributes().flags & flags);

        // a page's video asks for full screen and leaves it
        View video = new View(activity);
        WebChromeClient chrome = shadowOf(BrowserShadow.top(activity.getWindow().getDecorView())).getWebChromeClient();
        // The empty lambda is the CustomViewCallback, which this test never calls.
        chrome.onShowCustomView(video, () -> { });
        // isShown is true only while the view is attached inside the shown window.
        assertTrue(video.isShown());
        chrome.onHideCustomView();
        assertFalse(video.isShown());

        // After the reboot controller.get() gives a live activity, so the core is fetched again
        // for it.
        assertTrue(core.onRebootApp("A"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
        activity = controller.get();
        assertFalse(activity.isDestroyed());
        core = WebViewCore.getInstance(activity);

        assertTrue(core.onForceFinish("Stay", "Quit?", "Quit"));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Quit?", shadowOf(alert).getMessage());
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button, "Stay", leaves the activity running.
        assertFalse(activity.isFinishing());
        core.onForceFinish("Stay", "Quit?", "Quit");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button, "Quit", finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
