/*
 * Checks how WebViewCore delivers app events and direct calls to a page's JavaScript, reading back
 * each run script from BrowserShadow.scripts. The test registers a listener on the launch page and
 * sends data and a plain call. It then adds and removes a listener of the same name from a
 * frame-group page, and finally from the launch page.
 */
package com.uzmap.pkg.uzcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.js.JsBridgeInterface;
import com.uzmap.pkg.uzcore.external.IdGenerator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class WebViewCoreEventsTest {

    /**
     * Asserts the scripts run since the last clear, exactly and in order, then clears them so the
     * next check starts empty.
     */
    private static void expect(String... scripts) {
        assertEquals(Arrays.asList(scripts), BrowserShadow.scripts);
        BrowserShadow.scripts.clear();
    }

    @Test
    public void pageGetsTheEventsTheAppSends() throws Exception {
        EntranceActivity activity = BrowserShadow.launch();
        View root = activity.getWindow().getDecorView();
        WebView page = BrowserShadow.top(root);
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName());
        WebViewCore core = WebViewCore.obtain(activity);
        // a name the app has not sent yet
        bridge.E("api", "addEventListener", "{\"cbId\":3,\"arg\":{\"name\":\"myevent\"}}");
        BrowserShadow.scripts.clear();
        core.callJsWithData("myevent", new JSONObject("{\"a\":1}"));
        // Data sent for myevent reaches callback 3 as its first argument.
        expect("api.cb(3,{\"a\":1},null,false);");
        core.callJs("root", "onMsg", "hi");
        // callJs guards the call with a typeof check and passes the argument as a JSON string.
        expect("if (typeof onMsg == 'function') onMsg(\"hi\");");
        // a frame group page of the same window drops only its own listener
        TabFrameLayoutTest.call(page, "openFrameGroup", 4, "{\"name\":\"g\",\"frames\":[{\"name\":\"p0\",\"url\":\"p0.html\"}]}");
        BrowserShadow.settle(root);
        WebView p0 = BrowserShadow.top(root);
        TabFrameLayoutTest.call(p0, "addEventListener", 5, "{\"name\":\"myevent\"}");
        TabFrameLayoutTest.call(p0, "removeEventListener", 0, "{\"name\":\"myevent\"}");
        BrowserShadow.scripts.clear();
        // Null data arrives as an empty object. Only callback 3 remains, because p0 removed its
        // own listener.
        core.callJsWithData("myevent", null);
        expect("api.cb(3,{},null,false);");
        bridge.E("api", "removeEventListener", "{\"arg\":{\"name\":\"myevent\"}}");
        core.callJsWithData("myevent", null);
        // With no listener left, the event runs no script.
        expect();
    }
}
