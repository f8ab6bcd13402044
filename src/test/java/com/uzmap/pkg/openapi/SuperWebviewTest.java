/*
 * Embeds a SuperWebview in a plain Robolectric activity and loads the app config asynchronously.
 * The test then polls until the start page has a URL and checks how the host and the pages talk to
 * each other. The Recorder listener and the Html5EventListener subclass both append strings to the
 * shared events list. Scripts the page receives are read from BrowserShadow.scripts, which is
 * cleared before each step. The checks cover the page start and finish callbacks, events sent both
 * ways through APIEventCenter and the bridge, and how the listener's onReceivedError return value
 * decides whether an error page is loaded.
 */
package com.uzmap.pkg.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.config.ConfigCallback;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 11: the app's pages embedded in another activity's layout. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class SuperWebviewTest {

    /**
     * Cleared between phases, so each assertion sees only that phase's records.
     */
    private final List<String> events = new ArrayList<String>();

    @Test
    public void pageAndHtml5EventsReachTheHostsListeners() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final SuperWebview view = new SuperWebview(host);
        host.setContentView(view);
        view.setAPIListener(new Recorder());
        // The callback hands the config to loadApp without checking success.
        AppRuntime.getInstance().loadConfigAsync(new ConfigCallback() {
            @Override
            public void onConfigLoaded(boolean success, AppConfigInfo config, String error) {
                view.loadApp(config);
            }
        });
        // The config loads off the main thread, so each round idles the main looper and sleeps 20
        // ms. The loop gives up after 1000 rounds, about 20 seconds of sleep.
        for (int i = 0; BrowserShadow.top(view) == null || BrowserShadow.top(view).getUrl() == null; i++) {
            assertTrue("the start page did not load", i < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        BrowserShadow.settle(view);
        WebView page = BrowserShadow.top(view);
        String start = "file:///android_asset/widget/index.html";
        // Exactly one start record and one finish record are expected, in that order.
        assertEquals(Arrays.asList("started " + start, "finished " + start), events);

        // The page sends an event: the host's listener of that name gets it, no other does.
        events.clear();
        // Two listeners are registered so the test can show that only the one named ping fires.
        APIEventCenter.get().addEventListener(host, new Listener("ping"));
        APIEventCenter.get().addEventListener(host, new Listener("other"));
        JsBridgeModule bridge = (JsBridgeModule) shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName());
        bridge.E("api", "sendEvent", "{\"name\":\"ping\",\"extra\":{\"a\":1}}");
        assertEquals(Arrays.asList("ping {\"a\":1}"), events);

        // The host sends an event: the page listening for it gets it.
        bridge.E("api", "addEventListener", "{\"cbId\":8,\"name\":\"pong\"}");
        BrowserShadow.scripts.clear();
        view.sendEventToHtml5("pong", new JSONObject("{\"b\":2}"));
        assertEquals(Arrays.asList("api.cb(8,{\"b\":2},null,false);"), BrowserShadow.scripts);
        // a page's event reaches the listening page once
        BrowserShadow.scripts.clear();
        bridge.E("api", "sendEvent", "{\"name\":\"pong\",\"extra\":{\"c\":3}}");
        assertEquals(Arrays.asList("api.cb(8,{\"c\":3},null,false);"), BrowserShadow.scripts);

        // An error the host handles shows no error page; another does.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onReceivedError(page, -2, "down", "http://localhost/handled");
        // Recorder returns true for a URL ending in handled, so nothing is loaded into the page.
        assertNull(shadowOf(page).getLastLoadDataWithBaseURL());
        client.onReceivedError(page, -2, "down", "http://localhost/other");
        // When the listener returns false, an error page is loaded with the failing URL as its
        // base.
        assertEquals("http://localhost/other", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
    }

    /**
     * Keeps its own copy of the name so that each record says which listener received the event.
     */
    private class Listener extends Html5EventListener {
        private final String name;

        Listener(String name) {
            super(name);
            this.name = name;
        }

        @Override
        public void onReceive(WebViewProvider provider, Object extra) {
            events.add(name + " " + extra);
        }
    }

    private class Recorder implements APIListener {
        public void onPageStarted(WebViewProvider provider, String url, Bitmap favicon) {
            events.add("started " + url);
        }

        public void onPageFinished(WebViewProvider provider, String url) {
            events.add("finished " + url);
        }

        public void onProgressChanged(WebViewProvider provider, int progress) {
        }

        public void onReceivedTitle(WebViewProvider provider, String title) {
        }

        /**
         * True only for failing URLs ending in handled; that is the case where the page shows no
         * error page.
         */
        public boolean onReceivedError(WebViewProvider provider, int errorCode, String description, String failingUrl) {
            return failingUrl.endsWith("handled");
        }

        public void onConsoleMessage(ConsoleMessage console) {
        }

        public boolean shouldOverrideUrlLoading(WebViewProvider provider, String url) {
            // The remaining callbacks return false and record nothing.
            return false;
        }

        public boolean shouldForbiddenAccess(String whiteList, String currentUrl, String failingUrl) {
            return false;
        }

        public boolean onHtml5AccessRequest(WebViewProvider provider, UZModuleContext context) {
            return false;
        }
    }
}
