/*
 * Checks AppRuntime's listeners and identity values across an activity's lifecycle, and checks
 * that the runtime attaches to an application whose assets hold no config. The first test records
 * events, tasks and messages as strings in one list. It then drives the activity with pause and
 * resume, a location update and shutdown, and compares the whole ordered record. The second test
 * wraps the real application in one that returns an empty AssetManager.
 */
package com.uzmap.pkg.uzcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;
import android.webkit.WebView;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.config.UuidProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class AppRuntimeKitTest {

    @Test
    public void kitServiceFollowsTheAppAndThePlatformNamesIt() throws Exception {
        final List<String> got = new ArrayList<String>();
        AppRuntime runtime = AppRuntime.getInstance();
        // All three listener kinds append to the same list, so the expected string checks their
        // order relative to each other.
        runtime.addEventListener(e -> got.add("event " + e));
        runtime.addTaskListener((name, config) -> got.add(name + " " + config.optString("appId")));
        runtime.addMessageListener((type, data) -> got.add(type + " " + data.optDouble("longitude")));
        ActivityController<EntranceActivity> ctl = BrowserShadow.start();
        EntranceActivity activity = ctl.get();
        WebView page = BrowserShadow.top(activity.getWindow().getDecorView());
        WebViewCore core = WebViewCore.obtain(activity);
        assertTrue(page.getSettings().getUserAgentString().endsWith(" android"));
        // The app key is the computeKeyHash of the app id.
        assertEquals(UuidProvider.computeKeyHash("A0000000000000"), core.getAppKey());

        ctl.pause().resume();
        runtime.updateLocation(116.5, 39.9);
        runtime.shutdown();
        ctl.pause().resume();
        // In the expected record, the boot task comes after event 2, and the location message
        // comes after event 4, the pause and resume before shutdown. Event 5 is the last entry.
        assertEquals("[event 1, event 2, boot A0000000000000, event 3, event 4, location 116.5, event 5]",
                got.toString());
        // After shutdown, both the user agent and the app key read unknown.
        assertEquals("unknown", core.getUserAgent());
        assertEquals("unknown", core.getAppKey());
    }

    @Test
    public void anAppShippingNoConfigStartsWithoutOne() throws Exception {
        // an app whose assets (the framework's only) hold no widget/config.xml
        final Application real = RuntimeEnvironment.getApplication();
        // An AssetManager made through its constructor holds no app assets.
        final AssetManager assets = ReflectionHelpers.callConstructor(AssetManager.class);
        Application app = new Application() {
            {
                // Attaching the real application as the base context keeps every other call
                // working; only getAssets is replaced.
                attachBaseContext(real);
            }

            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        AppRuntime runtime = AppRuntime.getInstance();
        runtime.attachApplication(app);
        assertNull(runtime.getLoadedConfig());
        assertNull(runtime.getCurrentConfig());
    }
}
