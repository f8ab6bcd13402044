package com.uzmap.pkg.uzcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

    private static void expect(String... scripts) {
        assertEquals(Arrays.asList(scripts), BrowserShadow.scripts);
        BrowserShadow.scripts.clear();
    }

    @Test
    public void pageGetsTheEventsTheAppSends() throws Exception {
        EntranceActivity activity = BrowserShadow.launch();
        WebView page = BrowserShadow.top(activity.getWindow().getDecorView());
        JsBridgeInterface bridge = (JsBridgeInterface) shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName());
        WebViewCore core = WebViewCore.obtain(activity);
        // a name the app has not sent yet
        bridge.E("api", "addEventListener", "{\"cbId\":3,\"arg\":{\"name\":\"myevent\"}}");
        BrowserShadow.scripts.clear();
        core.callJsWithData("myevent", new JSONObject("{\"a\":1}"));
        expect("api.cb(3,{\"a\":1},null,false);");
        core.callJs("root", "onMsg", "hi");
        expect("if (typeof onMsg == 'function') onMsg(\"hi\");");
        bridge.E("api", "removeEventListener", "{\"arg\":{\"name\":\"myevent\"}}");
        core.callJsWithData("myevent", null);
        expect();
    }
}
