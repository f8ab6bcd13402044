/*
 * Drives the window stack through the top page's JavaScript bridge, the way a page would, and
 * checks what the screen shows afterward. Each test first calls start, then issues api calls
 * through JsBridgeModule.E("api", method, json), letting BrowserShadow settle before it asserts
 * shown URLs, frame sizes, backgrounds or destroyed web views. The bridge is fetched again on
 * every call, because opening or closing windows changes which page is on top. The tests cover
 * relative and scheme URL resolution, open animations, slide panes, pane windows, and a second app
 * that is opened and closed with a result.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.uzmap.pkg.uzcore.Widget;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/** Windows (job 3), slide layout (job 4), pane window (job 7) and other app pages (job 8). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class WindowsTest {

    /**
     * Relative window URLs resolve against this asset directory.
     */
    private static final String ASSETS = "file:///android_asset/widget/";

    private EntranceActivity activity;
    private View root;

    /**
     * Must run first in each test, because every helper reads activity or root.
     */
    private void start() throws Exception {
        activity = BrowserShadow.launch();
        root = activity.getWindow().getDecorView();
    }

    /** The top page calls api.method(args) and the window settles. */
    private void api(String method, String args) {
        call(method, args);
        BrowserShadow.settle(root);
    }

    /**
     * Calls without settling, so a test can look at the state while an animation is still running.
     */
    private void call(String method, String args) {
        bridge().E("api", method, args);
    }

    /** The bridge of the top page. */
    private JsBridgeModule bridge() {
        WebView page = BrowserShadow.top(root);
        // The bridge is registered under the name IdGenerator supplies and is cast to
        // JsBridgeModule.
        return (JsBridgeModule) shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName());
    }

    private void back() {
        activity.onBackPressed();
        BrowserShadow.settle(root);
    }

    private List<String> shown() {
        List<String> urls = new ArrayList<String>();
        // URLs are listed in the order shownWebViews returns them.
        for (WebView v : BrowserShadow.shownWebViews(root)) {
            urls.add(v.getUrl());
        }
        return urls;
    }

    private static String win(String name, String url) {
        // The JSON is built by plain concatenation, so name and url must not contain quotes or
        // backslashes.
        return "{\"name\":\"" + name + "\",\"url\":\"" + url + "\"}";
    }

    /** The window (the frame standing in the page's Widget) that holds v. */
    private static View frameOf(View v) {
        // Climbs parents until the next one up is a Widget; v must sit inside a Widget, or the
        // climb reaches a null parent.
        while (!(v.getParent() instanceof Widget)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void windowsOpenCloseAndGoBack() throws Exception {
        start();
        api("openWin", "{\"name\":\"a\",\"url\":\"a.html\",\"pageParam\":{\"k\":1}}");
        assertEquals(List.of(ASSETS + "a.html"), shown());
        // a window's pages read its pageParam (attribute 6), new when it is opened again
        assertEquals("{\"k\":1}", bridge().A(6));
        // Reopening an existing name without a url keeps the window and only replaces its
        // pageParam.
        api("openWin", "{\"name\":\"a\",\"pageParam\":{\"k\":2}}");
        assertEquals("{\"k\":2}", bridge().A(6));
        api("setWinAttr", "{\"name\":\"a\",\"rect\":{\"w\":100}}");
        assertEquals(100, frameOf(BrowserShadow.top(root)).getWidth());
        api("openWin", win("b", "widget://b.html"));
        WebView b = BrowserShadow.top(root);
        api("openWin", win("c", "sub/c.html"));
        assertEquals(List.of(ASSETS + "sub/c.html"), shown());
        // a window not on screen is dropped at once; the one on screen stays
        api("closeWin", "{\"name\":\"b\"}");
        assertTrue(shadowOf(b).wasDestroyCalled());
        assertEquals(List.of(ASSETS + "sub/c.html"), shown());
        WebView c = BrowserShadow.top(root);
        // Resolved against the top page sub/c.html, ../d.html climbs out of sub and gives
        // widget/d.html.
        api("openWin", win("d", "../d.html"));
        assertEquals(List.of(ASSETS + "d.html"), shown());
        // closeToWin closes every window above a, destroying c as well as d.
        api("closeToWin", "{\"name\":\"a\"}");
        assertEquals(List.of(ASSETS + "a.html"), shown());
        assertTrue(shadowOf(c).wasDestroyCalled());
        // The first back leaves a for the start page; only a back on the start page finishes the
        // activity.
        back();
        assertEquals(List.of(ASSETS + "index.html"), shown());
        assertFalse(activity.isFinishing());
        back();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void framesOfAWindowOpenHideCloseAndGoWithIt() throws Exception {
        start();
        api("openWin", win("a", "a.html"));
        // The frame gets x 10, width 100 and height 50 inside window a. Its six-digit color
        // #00FFFF comes back fully opaque, as 0xFF00FFFF.
        api("openFrame", "{\"name\":\"f\",\"url\":\"f.html\",\"rect\":{\"x\":10,\"w\":100,\"h\":50},\"bgColor\":\"#00FFFF\"}");
        assertEquals(List.of(ASSETS + "a.html", ASSETS + "f.html"), shown());
        WebView f = BrowserShadow.top(root);
        assertEquals(0xFF00FFFF, ((ColorDrawable) ((View) f.getParent()).getBackground()).getColor());
        int[] at = new int[2];
        ((View) f.getParent()).getLocationInWindow(at);
        assertEquals(10, at[0]);
        assertEquals(100, ((View) f.getParent()).getWidth());
        api("setFrameAttr", "{\"name\":\"f\",\"hidden\":true}");
        assertEquals(List.of(ASSETS + "a.html"), shown());
        // opening it again shows the same frame
        api("openFrame", "{\"name\":\"f\",\"url\":\"f.html\"}");
        assertEquals(f, BrowserShadow.top(root));
        // a frame's page closes its own frame
        api("closeFrame", "{}");
        assertTrue(shadowOf(f).wasDestroyCalled());
        assertEquals(List.of(ASSETS + "a.html"), shown());
        // the window's frames go with it
        api("openFrame", win("g", "g.html"));
        WebView g = BrowserShadow.top(root);
        // Called from g, the empty closeWin closes window a, which holds g.
        api("closeWin", "{}");
        assertTrue(shadowOf(g).wasDestroyCalled());
        assertEquals(List.of(ASSETS + "index.html"), shown());
    }

    @Test
    public void schemeUrlsLoadAsFiles() throws Exception {
        start();
        // Both scheme roots put this same segment between the root and the page path.
        String id = "/A0000000000000/";
        api("openWin", win("f", "fs://x/f.html"));
        String files = "file://" + activity.getFilesDir().getAbsolutePath() + "/widget" + id;
        assertEquals(List.of(files + "x/f.html"), shown());
        api("openWin", win("g", "../g.html?k=1"));
        assertEquals(List.of(files + "g.html?k=1"), shown());
        api("openWin", win("h", "cache://h.html"));
        assertEquals(List.of("file://" + activity.getCacheDir().getAbsolutePath() + id + "h.html"), shown());
    }

    @Test
    public void windowOpensWithItsAnimation() throws Exception {
        start();
        View index = frameOf(BrowserShadow.top(root));
        call("openWin", "{\"name\":\"a\",\"url\":\"a.html\",\"animation\":{\"type\":\"fade\",\"duration\":500}}");
        // Idling the looper once starts the animations without finishing them, so the incoming
        // frame still holds its fade and the outgoing start frame holds an animation too.
        shadowOf(Looper.getMainLooper()).idle();
        Animation enter = frameOf(BrowserShadow.top(root)).getAnimation();
        assertTrue(enter instanceof AlphaAnimation);
        assertEquals(500, enter.getDuration());
        assertNotNull(index.getAnimation());
        // Settling lets the animations end, leaving only a shown.
        BrowserShadow.settle(root);
        assertEquals(List.of(ASSETS + "a.html"), shown());
    }

    @Test
    public void slidePaneOpensAndBackClosesIt() throws Exception {
        start();
        api("openSlidLayout", "{\"name\":\"s\",\"url\":\"s.html\",\"leftPane\":" + win("l", "l.html")
                + ",\"rightPane\":" + win("r", "r.html") + "}");
        assertEquals(List.of(ASSETS + "s.html"), shown());
        // The right pane appears beside the layout's main page, and back closes that pane before
        // anything else.
        api("openSlidPane", "{\"type\":\"right\"}");
        assertEquals(List.of(ASSETS + "s.html", ASSETS + "r.html"), shown());
        back();
        assertEquals(List.of(ASSETS + "s.html"), shown());
    }

    @Test
    public void paneWindowShowsPrimaryAndSecondary() throws Exception {
        start();
        // The layout's w of 100 sets the primary pane's width.
        api("openPaneWin", "{\"name\":\"p\",\"layout\":{\"w\":100},\"primary\":" + "{\"name\":\"p1\",\"url\":\"p1.html\",\"bgColor\":\"#FF0000\"}"
                + ",\"secondary\":" + win("p2", "p2.html") + "}");
        assertEquals(List.of(ASSETS + "p1.html", ASSETS + "p2.html"), shown());
        // the primary takes the layout's width, the secondary the rest to its right
        List<WebView> views = BrowserShadow.shownWebViews(root);
        View p1 = (View) views.get(0).getParent(), p2 = (View) views.get(1).getParent();
        int[] at = new int[2];
        p2.getLocationInWindow(at);
        assertEquals(100, p1.getWidth());
        assertEquals(100, at[0]);
        // With root width W, the secondary starts at x 100 and is W − 100 wide.
        assertEquals(root.getWidth() - 100, p2.getWidth());
        // each pane has its params' background, else the page's
        assertEquals(0xFFFF0000, ((ColorDrawable) ((View) p1.getParent()).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ((View) p2.getParent()).getBackground()).getColor());
    }

    @Test
    public void otherAppPageHandsItsResultToTheOpener() throws Exception {
        start();
        // The second app's config.xml goes under the files dir at box/widget/w2, and its content
        // src start.html is then loaded from that folder.
        File dir = new File(activity.getFilesDir(), "box/widget/w2");
        dir.mkdirs();
        FileWriter out = new FileWriter(new File(dir, "config.xml"));
        out.write("<widget id=\"w2\"><content src=\"start.html\"/></widget>");
        out.close();
        // cbId 7 is the opener's callback. closeWidget later returns retData to it as
        // api.cb(7,…,true).
        api("openWidget", "{\"cbId\":7,\"arg\":{\"id\":\"w2\",\"wgtParam\":{\"w\":3}}}");
        assertEquals(List.of("file://" + dir.getAbsolutePath() + "/start.html"), shown());
        // the app page reads its wgtParam (attribute 7)
        assertEquals("{\"w\":3}", bridge().A(7));
        BrowserShadow.scripts.clear();
        api("closeWidget", "{\"retData\":{\"r\":2}}");
        assertEquals(List.of(ASSETS + "index.html"), shown());
        assertTrue(BrowserShadow.scripts.contains("api.cb(7,{\"r\":2},null,true);"));
        assertFalse(activity.isFinishing());
        // Back in the main app, closeWidget finishes the activity.
        api("closeWidget", "{}");
        assertTrue(activity.isFinishing());
    }
}
