package com.uzmap.pkg.uzcore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.ScreenConfig;
import com.uzmap.pkg.uzcore.WebViewCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class StatusBarTest {

    private static void setDebuggable(boolean on) {
        ApplicationInfo info = ScreenConfig.getInstance().getApplicationInfo();
        info.flags = on ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @After
    public void leaveDebugMode() {
        setDebuggable(false);
    }

    @Test
    public void debugModeShowsTheBarWithConsoleAndForbiddenAccessReports() throws Exception {
        setDebuggable(true);
        EntranceActivity activity = BrowserShadow.launch();
        StatusBar bar = StatusBar.getInstance(activity);
        TextView view = ReflectionHelpers.getField(bar, "view");
        assertTrue(view.isShown());
        assertEquals("Back A0000000000000", view.getText().toString());
        WebChromeClient chrome = shadowOf(BrowserShadow.top(activity.getWindow().getDecorView())).getWebChromeClient();
        chrome.onConsoleMessage(new ConsoleMessage("boom", "a.html", 3, ConsoleMessage.MessageLevel.ERROR));
        assertTrue(view.getText().toString().endsWith("\napp3c: boom at a.html : 3"));
        WebViewCore core = WebViewCore.obtain(activity);
        core.onForbiddenAccess("*", "file:///a.html", "http://x.test/");
        assertTrue(view.getText().toString().endsWith("\nA0000000000000: file:///a.html -x-> http://x.test/"));
        // a tap is Back: on the root page it finishes the app
        view.performClick();
        assertTrue(activity.isFinishing());
        // out of debug mode nothing more is reported
        setDebuggable(false);
        chrome.onConsoleMessage(new ConsoleMessage("quiet", "a.html", 4, ConsoleMessage.MessageLevel.ERROR));
        assertFalse(view.getText().toString().contains("quiet"));
    }
}
