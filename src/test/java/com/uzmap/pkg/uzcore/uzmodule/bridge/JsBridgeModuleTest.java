/*
 * Checks the page-facing JavaScript bridge with two app modules registered through ModuleConfig.
 * It covers listing module members, method calls with callbacks and return values, and property
 * and constant reads. It also covers a built-in api call that shows an alert, and refusing pages
 * whose origin the app config or the page listener rejects. launch must run first in each test, so
 * that the module list is loaded before the activity starts. Results come from return values, the
 * scripts BrowserShadow records and the page's last evaluated script.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WebViewCore;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptConst;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptProperty;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.external.JsonParams;
import com.uzmap.pkg.uzcore.uzmodule.ModuleConfig;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class JsBridgeModuleTest {

    /**
     * An app module: echo answers its argument x through the callback and returns it; version is a
     * property, PI a constant.
     */
    public static class Echo extends UZModule {
        public Echo(UZWebView webView) {
            super(webView);
        }

        @UzJavascriptMethod
        public ModuleResult echo(UZModuleContext ctx) {
            // Sends the whole argument back through the callback, then interrupts it, which shows
            // up as api.cbInterrupt(5). The returned result holds x, or 0 when the argument has no
            // x.
            ctx.success(ctx.get(), false);
            ctx.interrupt();
            return new ModuleResult(ctx.optInt("x"));
        }

        @UzJavascriptProperty
        public String version(UZModuleContext ctx) {
            return "1.2";
        }

        @UzJavascriptConst
        public double PI(UZModuleContext ctx) {
            return 3.14;
        }
    }

    /** An app module answering with params that hold the argument x in a nested map. */
    public static class Nest extends UZModule {
        public Nest(UZWebView webView) {
            super(webView);
        }

        @UzJavascriptMethod
        public void nest(UZModuleContext ctx) {
            JsonParams inner = new JsonParams().putInt("x", ctx.optInt("x"));
            // For x 7 the callback data is {"inner":{"x":7}}, nested as an object rather than a
            // quoted string.
            ctx.success(new JsonParams().putMap("inner", inner).toString(), true, true);
        }
    }

    private WebView page;
    private JsBridgeModule bridge;

    private void launch() throws Exception {
        // The modules must be loaded before the activity launches; each entry names a module and
        // the class implementing it.
        ModuleConfig.getInstance().load("{\"modules\":[{\"name\":\"echo\",\"class\":\"" + Echo.class.getName()
                + "\"},{\"name\":\"nest\",\"class\":\"" + Nest.class.getName() + "\"}]}");
        EntranceActivity activity = BrowserShadow.launch();
        page = BrowserShadow.top(activity.getWindow().getDecorView());
        bridge = (JsBridgeModule) shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName());
    }

    private void load(String url) {
        // Idles the main looper, so that the load and the work it posts finish before the next
        // call.
        page.loadUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageCallsTheApiAndTheAppsModules() throws Exception {
        launch();
        // require lists a module's member names as quoted strings. echo has exactly three members,
        // so splitting on commas gives 3 parts.
        assertTrue(bridge.require("api").contains("\"openWin\""));
        String echo = bridge.require("echo");
        assertTrue(echo.contains("\"echo\"") && echo.contains("\"version\"") && echo.contains("\"PI\""));
        assertEquals(3, echo.split(",").length);
        // An unknown module name gives null.
        assertNull(bridge.require("nothing"));
        // The returned x, 7, comes back as n7.
        assertEquals("n7", bridge.E("echo", "echo", "{\"cbId\":5,\"arg\":{\"x\":7}}"));
        List<String> s = BrowserShadow.scripts;
        // The callback script is second to last, because the interrupt script runs after it.
        assertEquals("api.cb(5,{\"x\":7},null,false);", s.get(s.size() - 2));
        assertEquals("api.cbInterrupt(5);", shadowOf(page).getLastEvaluatedJavascript());
        // With no argument, x defaults to 0, giving n0.
        assertEquals("n0", bridge.ES("echo", "echo"));
        assertEquals("1.2", bridge.ES("echo", "version"));
        assertEquals("3.14", bridge.ES("echo", "PI"));
        assertEquals("android", bridge.A(3));
        // The index of alert in AnimationTypes.API selects the built-in alert; its msg becomes the
        // dialog's message.
        bridge.G(AnimationTypes.API.indexOf("alert"), "{\"cbId\":6,\"arg\":{\"msg\":\"hi\"}}");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hi", shadowOf(d).getMessage().toString());
    }

    @Test
    public void aModuleAnswersWithNestedParams() throws Exception {
        launch();
        bridge.E("nest", "nest", "{\"cbId\":4,\"arg\":{\"x\":7}}");
        assertEquals("api.cb(4,{\"inner\":{\"x\":7}},null,true);", shadowOf(page).getLastEvaluatedJavascript());
    }

    @Test
    public void refusesPagesThePolicyOrTheListenerDoesNotAllow() throws Exception {
        launch();
        WebViewCore core = WebViewCore.obtain((Activity) page.getContext());
        // origins is a private field of the app config, read by reflection and emptied here so
        // that far.test is refused.
        List<String> origins = ReflectionHelpers.getField(core.getAppConfig(), "origins");
        origins.clear();
        load("http://far.test/a.html");
        // A refused page gets null from the module call, and an empty string where android came
        // back before.
        assertNull(bridge.E("echo", "echo", "{\"x\":1}"));
        assertEquals("", bridge.A(3));
        origins.add("http://near.test/");
        // Allowing near.test does not help a page still at far.test; only after loading near.test
        // does the call succeed with n1.
        assertNull(bridge.E("echo", "echo", "{\"x\":1}"));
        load("http://near.test/a.html");
        assertEquals("n1", bridge.E("echo", "echo", "{\"x\":1}"));
        // the page listener forbids the module "echo" to the app
        core.setListener((WebViewCore.PageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebViewCore.PageListener.class},
                (p, m, a) -> m.getName().equals("requestShouldForbiddenAccess") ? "echo".equals(a[1]) : null));
        // The proxy answers true for requestShouldForbiddenAccess when the second argument is
        // echo, and null for any other method. So only the module call is refused, and the android
        // reply still comes back.
        assertNull(bridge.E("echo", "echo", "{\"x\":1}"));
        assertEquals("android", bridge.A(3));
    }
}
