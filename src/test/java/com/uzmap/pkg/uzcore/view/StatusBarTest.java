/*
 * Checks the status bar that the entrance activity shows in debug mode, which this test turns on
 * through the FLAG_DEBUGGABLE bit of the shared ScreenConfig application info. After launch,
 * reports come from three places: the page's chrome client for console errors, the JavaScript
 * bridge for a module that isn't bound, and the web view client for a URL the access origins
 * refuse. Each report is appended to the bar's text on a new line. A tap on the bar acts as Back,
 * and once debug mode is cleared, no further report is appended.
 */
package com.uzmap.pkg.uzcore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.LocalizedStrings;
import com.uzmap.pkg.uzcore.ScreenConfig;
import com.uzmap.pkg.uzcore.WebViewCore;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class StatusBarTest {

    /**
     * Flips only the FLAG_DEBUGGABLE bit and keeps the other flags, changing the shared
     * ApplicationInfo in place rather than a copy.
     */
    private static void setDebuggable(boolean on) {
        ApplicationInfo info = ScreenConfig.getInstance().getApplicationInfo();
        info.flags = on ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /**
     * Runs after every test, failed ones included, so the debug bit set on the shared singleton
     * doesn't carry into later tests.
     */
    @After
    public void leaveDebugMode() {
        setDebuggable(false);
    }

    @Test
    public void debugModeShowsTheBarWithConsoleAndForbiddenAccessReports() throws Exception {
        // Set before launch, so the bar is already in debug mode when the activity starts.
        setDebuggable(true);
        EntranceActivity activity = BrowserShadow.launch();
        StatusBar bar = StatusBar.getInstance(activity);
        // The bar keeps its TextView in a private field, so reflection reads it.
        TextView view = ReflectionHelpers.getField(bar, "view");
        assertTrue(view.isShown());
        assertEquals("Back A0000000000000", view.getText().toString());
        WebView page = BrowserShadow.top(activity.getWindow().getDecorView());
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        chrome.onConsoleMessage(new ConsoleMessage("boom", "a.html", 3, ConsoleMessage.MessageLevel.ERROR));
        // A console error is reported as the message followed by "at", the source and the line
        // number, here "boom at a.html : 3".
        assertTrue(view.getText().toString().endsWith("\napp3c: boom at a.html : 3"));
        ((JsBridgeModule) shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName())).require("nosuch");
        // Idle the main looper so any report queued by require is appended before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.getText().toString().contains("\napp3c: nosuch" + LocalizedStrings.moduleUnboundMessage()));
        // the config's access origins now allow local pages only
        ((List<?>) ReflectionHelpers.getField(WebViewCore.obtain(activity).getAppConfig(), "origins")).clear();
        // With no origins left, a remote URL is refused and reported as the current URL, "-x->",
        // then the target.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://x.test/");
        assertTrue(view.getText().toString().endsWith("\nA0000000000000: " + page.getUrl() + " -x-> http://x.test/"));
        // a tap is Back: on the root page it finishes the app
        view.performClick();
        assertTrue(activity.isFinishing());
        // out of debug mode nothing more is reported
        setDebuggable(false);
        // Sent after the flag is cleared; it must leave no trace in the text.
        chrome.onConsoleMessage(new ConsoleMessage("quiet", "a.html", 4, ConsoleMessage.MessageLevel.ERROR));
        assertFalse(view.getText().toString().contains("quiet"));
    }
}
