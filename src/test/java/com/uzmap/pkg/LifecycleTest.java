/*
 * Robolectric test that activity pause, resume and destroy reach each open window's page state,
 * the ApplicationDelegate named in the module config, and LifecycleTracker's foreground flag.
 * ModuleConfig shadows ConfigFileReader.readConfig, so the app reads a config listing a missing
 * delegate class and then Recorder. Recorder appends a line for each callback to the static calls
 * list, with "true" when an AppInfo came with it. The test opens a second window through the
 * bridge, then runs the controller through pause and stop, restart and resume, then destroy,
 * checking calls and page states after each.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.LifecycleTracker;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.support.ConfigFileReader;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 1 and 16: pause, resume and destroy reach the windows, the config's delegate and LifecycleTracker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BrowserShadow.class, LifecycleTest.ModuleConfig.class})
public class LifecycleTest {

    // Static because the app creates Recorder itself; the test clears it before each phase.
    static final List<String> calls = new ArrayList<String>();

    @Test
    public void pauseResumeAndDestroyReachWindowsDelegatesAndTracker() throws Exception {
        ActivityController<EntranceActivity> ctl = BrowserShadow.start();
        View root = ctl.get().getWindow().getDecorView();
        WebView page = BrowserShadow.top(root);
        // The missing delegate listed first does not stop Recorder from getting every callback,
        // and each resume arrives through both overloads, the one-argument form first.
        assertEquals(Arrays.asList("app true", "create true", "resume", "resume true"), calls);
        assertTrue(LifecycleTracker.get().isForeground());

        ((JsBridgeModule) shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName()))
                .E("api", "openWin", "{\"name\":\"win\",\"url\":\"win.html\"}");
        // Lets the window's opening animation finish so the new window is on top.
        BrowserShadow.settle(root);
        WebView win = BrowserShadow.top(root);
        // The relative win.html resolves against the widget asset directory.
        assertEquals("file:///android_asset/widget/win.html", win.getUrl());

        calls.clear();
        ctl.pause().stop();
        assertFalse(LifecycleTracker.get().isForeground());
        // Pause puts both the covered start page and the top window into state 2.
        assertEquals(2, ((WebViewController) page).getPageState());
        assertEquals(2, ((WebViewController) win).getPageState());
        ctl.restart().start().resume();
        BrowserShadow.settle(root);
        assertTrue(LifecycleTracker.get().isForeground());
        // the covered start page stays as the pause found it
        assertEquals(2, ((WebViewController) page).getPageState());
        // Resume returns only the top window to state 1.
        assertEquals(1, ((WebViewController) win).getPageState());
        assertEquals(Arrays.asList("pause", "pause true", "resume", "resume true"), calls);

        calls.clear();
        // Destroy sends the finish callbacks after the pause ones, with no resume between them.
        ctl.pause().stop().destroy();
        // Destroying the activity destroys its web views as well.
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertEquals(Arrays.asList("pause", "pause true", "finish", "finish true"), calls);
    }

    /** The module config the app reads names a delegate class that does not exist and the one below. */
    @Implements(ConfigFileReader.class)
    public static class ModuleConfig {
        @Implementation
        protected static String readConfig(Context context) {
            // The first name cannot be loaded, so the config also checks that one bad entry does
            // not block the next.
            return "{\"modules\":[],\"delegates\":[\"com.uzmap.pkg.NoSuchDelegate\","
                    + "\"com.uzmap.pkg.LifecycleTest$Recorder\"]}";
        }
    }

    // Public and static so the app can create it by its binary name LifecycleTest$Recorder.
    public static class Recorder extends ApplicationDelegate {
        @Override
        public void onApplicationCreate(Context context, AppInfo info) {
            calls.add("app " + (info != null));
        }

        @Override
        public void onActivityCreate(Activity activity, AppInfo info) {
            calls.add("create " + (info != null));
        }

        @Override
        public void onActivityResume(Activity activity) {
            calls.add("resume");
        }

        @Override
        public void onActivityResume(Activity activity, AppInfo info) {
            calls.add("resume " + (info != null));
        }

        @Override
        public void onActivityPause(Activity activity) {
            calls.add("pause");
        }

        @Override
        public void onActivityPause(Activity activity, AppInfo info) {
            calls.add("pause " + (info != null));
        }

        @Override
        public void onActivityFinish(Activity activity) {
            calls.add("finish");
        }

        @Override
        public void onActivityFinish(Activity activity, AppInfo info) {
            calls.add("finish " + (info != null));
        }
    }
}
