/*
 * Checks that plugins bound to a page's JsBridge receive the activity as their context. It also
 * checks that they take part in the page's WebViewClient resource interception and lose their
 * bridge when the window closes. The test opens a second window and binds two plugins to it: one
 * that serves requests, and one that only matches them. It sends two URLs through
 * shouldInterceptRequest, then closes the window with back.
 */
package com.uzmap.pkg.uzcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Scanner;

/** Job 17: plugins bound to a page's bridge serve its resource requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class UzPluginTest {

    @Test
    public void boundPluginsServeThePagesRequestsUntilItCloses() throws Exception {
        EntranceActivity activity = BrowserShadow.launch();
        View root = activity.getWindow().getDecorView();
        ((JsBridgeModule) shadowOf(BrowserShadow.top(root)).getJavascriptInterface(IdGenerator.getInterfaceName()))
                .E("api", "openWin", "{\"name\":\"win\",\"url\":\"win.html\"}");
        BrowserShadow.settle(root);
        WebView page = BrowserShadow.top(root);

        // One plugin serves what it maps from http://plugin/; the other matches every uri but serves none.
        Served served = new Served();
        UzPlugin none = new UzPlugin() {
            @Override
            public Uri matchRes(Uri uri) {
                return uri;
            }
        };
        ((JsBridge) page).bindPlugin(served, "served");
        ((JsBridge) page).bindPlugin(none, "none");
        // Binding calls initPlatform with the page's activity, which Served keeps.
        assertSame(activity, served.context);

        WebViewClient client = shadowOf(page).getWebViewClient();
        WebResourceResponse response = client.shouldInterceptRequest(page, "http://plugin/app.js");
        assertEquals("application/javascript", response.getMimeType());
        assertEquals("served plugin://app.js", new Scanner(response.getData()).nextLine());
        // Served maps any other host to null; the client must still return null even though none
        // matches every uri.
        assertNull(client.shouldInterceptRequest(page, "http://localhost/app.js"));

        // Closing the window destroys its plugins.
        activity.onBackPressed();
        BrowserShadow.settle(root);
        assertNull(served.getJsBridge());
        assertNull(none.getJsBridge());
    }

    /**
     * Records the context given at binding and serves a JavaScript body for each uri it mapped
     * from the host plugin.
     */
    static class Served extends UzPlugin {
        Context context;

        @Override
        protected void initPlatform(Context context) {
            this.context = context;
        }

        @Override
        public Uri matchRes(Uri uri) {
            return "plugin".equals(uri.getHost()) ? Uri.parse("plugin:/" + uri.getPath()) : null;
        }

        @Override
        public ResourceLoader.ResourceResponse shouldInterceptRequest(Uri uri) throws IOException {
            // The body is "served " plus the uri it got, UTF-8 encoded, so the test can see which
            // uri reached this method.
            return new ResourceLoader.ResourceResponse("application/javascript", "utf-8",
                    new ByteArrayInputStream(("served " + uri).getBytes("UTF-8")));
        }
    }
}
