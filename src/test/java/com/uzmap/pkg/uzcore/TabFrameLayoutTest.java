/*
 * Drives the tab layout of a launched browser activity through the page's JavaScript bridge and
 * checks the views and callback scripts it produces. Each test opens the layout with openTabLayout
 * and waits with BrowserShadow.settle. It then finds the TabFrameLayout by a depth-first search of
 * the decor view and clicks bars or sends bridge calls. Results come from the top web view's URL,
 * view state and BrowserShadow.scripts, where listener callbacks appear as
 * api.cb(id,data,null,false) strings. Other tests in this package reuse the static call and find
 * helpers.
 */
package com.uzmap.pkg.uzcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.navigation.NavigationBar;
import com.uzmap.pkg.uzcore.navigation.TabBar;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class TabFrameLayoutTest {

    /**
     * A tab window whose navigation bar has a title, one button of type b and a right text, and
     * whose tab bar has two frames, f0 and f1, with one list item each; f0 is the page shown after
     * opening.
     */
    private static final String TABS = "{\"name\":\"tabs\",\"navigationBar\":{\"title\":\"T\","
            + "\"buttons\":[{\"text\":\"B\",\"type\":\"b\"}],\"rightText\":\"R\"},\"tabBar\":{\"frames\":["
            + "{\"name\":\"f0\",\"url\":\"f0.html\"},{\"name\":\"f1\",\"url\":\"f1.html\"}],"
            + "\"list\":[{\"text\":\"One\"},{\"text\":\"Two\"}]}}";

    private EntranceActivity activity;
    private View root;

    /**
     * Wraps cbId and arg into one JSON body; cbId later tags the api.cb script a listener
     * receives. The bridge is looked up by the interface name IdGenerator gives, so the page must
     * already have it registered.
     */
    static String call(WebView page, String method, int cbId, String arg) {
        JsBridgeModule bridge = (JsBridgeModule) shadowOf(page).getJavascriptInterface(IdGenerator.getInterfaceName());
        return bridge.E("api", method, "{\"cbId\":" + cbId + ",\"arg\":" + arg + "}");
    }

    /**
     * Searches depth-first with children in index order. It returns v itself if v has the type,
     * otherwise the first match in its subtree, and null when there is none. So a TabBar inside
     * the layout is found before anything in later siblings.
     */
    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TabFrameLayout openTabs() throws Exception {
        activity = BrowserShadow.launch();
        root = activity.getWindow().getDecorView();
        // Opens the layout from the first page shown after launch, then waits for the views it
        // adds.
        call(BrowserShadow.top(root), "openTabLayout", 1, TABS);
        BrowserShadow.settle(root);
        TabFrameLayout tabs = find(root, TabFrameLayout.class);
        assertNotNull(tabs);
        return tabs;
    }

    /**
     * True if any script run so far equals script exactly, so JSON key order and spacing in the
     * expected string matter.
     */
    private boolean called(String script) {
        return BrowserShadow.scripts.contains(script);
    }

    @Test
    public void tabClicksSwitchPagesAndBarsReportToListeners() throws Exception {
        TabFrameLayout tabs = openTabs();
        WebView page = BrowserShadow.top(root);
        assertTrue(page.getUrl().endsWith("/f0.html"));
        // Registers four listeners with callback ids 5 to 8; each id shows up as the first
        // argument of the matching api.cb script.
        call(page, "addEventListener", 5, "{\"name\":\"tabselected\"}");
        call(page, "addEventListener", 6, "{\"name\":\"navitembtn\"}");
        call(page, "addEventListener", 7, "{\"name\":\"navrightbtn\"}");
        call(page, "addEventListener", 8, "{\"name\":\"navleftbtn\"}");
        TabBar tabBar = find(tabs, TabBar.class);
        // Clicking the second tab item should load f1.html, mark the item selected and report name
        // f1 with index 1 to the tabselected listener.
        tabBar.getChildAt(1).performClick();
        BrowserShadow.settle(root);
        assertTrue(BrowserShadow.top(root).getUrl().endsWith("/f1.html"));
        assertTrue(tabBar.getChildAt(1).isSelected());
        assertTrue(called("api.cb(5,{\"name\":\"f1\",\"index\":1},null,false);"));
        NavigationBar nav = find(tabs, NavigationBar.class);
        // Clicks every child of the navigation bar, covering the left, item and right buttons. The
        // item button reports its index and type, while the left and right ones pass null data.
        for (int i = 0; i < nav.getChildCount(); i++) {
            nav.getChildAt(i).performClick();
        }
        BrowserShadow.settle(root);
        assertTrue(called("api.cb(6,{\"index\":0,\"type\":\"b\"},null,false);"));
        assertTrue(called("api.cb(7,null,null,false);"));
        assertTrue(called("api.cb(8,null,null,false);"));
        // A navleftbtn listener is registered, so clicking the back item must leave the layout on
        // screen.
        assertTrue(tabs.isShown());
    }

    @Test
    public void messagesUpdateTheBars() throws Exception {
        TabFrameLayout tabs = openTabs();
        WebView page = BrowserShadow.top(root);
        TabBar tabBar = find(tabs, TabBar.class);
        NavigationBar nav = find(tabs, NavigationBar.class);
        PageGroupView group = find(tabs, PageGroupView.class);
        // The page group sits above the tab bar: its bottom margin equals the bar height until the
        // bar is hidden.
        int bottom = ((ViewGroup.MarginLayoutParams) group.getLayoutParams()).bottomMargin;
        assertEquals(tabBar.getBarHeight(), bottom);
        // Selecting index 1 by message should act like a click. Hiding the tab bar without
        // animation should make it GONE at once and drop the group's margin to 0.
        call(page, "setTabBarItemAttr", 2, "{\"index\":1}");
        call(page, "setNavBarAttr", 3, "{\"title\":\"N\",\"bgColor\":\"#FF0000\"}");
        call(page, "setTabBarAttr", 4, "{\"bgColor\":\"#00FF00\"}");
        call(page, "setTabLayoutAttr", 5, "{\"hideTabBar\":true,\"animated\":false}");
        BrowserShadow.settle(root);
        assertTrue(BrowserShadow.top(root).getUrl().endsWith("/f1.html"));
        assertTrue(tabBar.getChildAt(1).isSelected());
        // The colour #FF0000 is parsed with full alpha, giving 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) nav.getBackground()).getColor());
        assertTrue(textShown(nav, "N"));
        assertEquals(0xFF00FF00, ((ColorDrawable) tabBar.getBackground()).getColor());
        assertEquals(View.GONE, tabBar.getVisibility());
        assertEquals(0, ((ViewGroup.MarginLayoutParams) group.getLayoutParams()).bottomMargin);
    }

    @Test
    public void aTabSelectionWithoutATabBarIsIgnored() throws Exception {
        // Opens a layout given a url and a navigation bar but no tabBar; selecting index 1 must
        // then leave n.html in place without failing.
        activity = BrowserShadow.launch();
        root = activity.getWindow().getDecorView();
        call(BrowserShadow.top(root), "openTabLayout", 1, "{\"name\":\"nav\",\"url\":\"n.html\","
                + "\"navigationBar\":{\"title\":\"T\"}}");
        BrowserShadow.settle(root);
        WebView page = BrowserShadow.top(root);
        assertTrue(page.getUrl().endsWith("/n.html"));
        call(page, "setTabBarItemAttr", 2, "{\"index\":1}");
        BrowserShadow.settle(root);
        assertTrue(BrowserShadow.top(root).getUrl().endsWith("/n.html"));
    }

    /**
     * Assumes every child of the bar is a TextView, since each child is cast before its text is
     * compared.
     */
    private static boolean textShown(ViewGroup bar, String text) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (text.equals(((TextView) bar.getChildAt(i)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listenersTakeOverBackAndTabSelection() throws Exception {
        TabFrameLayout tabs = openTabs();
        WebView page = BrowserShadow.top(root);
        // The tabwillselect and keyback listeners take over. The click reports index 1 to id 5 but
        // the page stays on f0.html, and back reports keyCode 4 to id 6 instead of closing
        // anything.
        call(page, "addEventListener", 5, "{\"name\":\"tabwillselect\"}");
        call(page, "addEventListener", 6, "{\"name\":\"keyback\"}");
        // a window opened over the tab window and closed again leaves it its listeners
        call(page, "openWin", 7, "{\"name\":\"w\",\"url\":\"w.html\"}");
        BrowserShadow.settle(root);
        call(BrowserShadow.top(root), "closeWin", 8, "{}");
        BrowserShadow.settle(root);
        find(tabs, TabBar.class).getChildAt(1).performClick();
        activity.onBackPressed();
        BrowserShadow.settle(root);
        assertTrue(called("api.cb(5,{\"index\":1},null,false);"));
        assertTrue(called("api.cb(6,{\"keyCode\":4,\"longPress\":false},null,false);"));
        assertTrue(BrowserShadow.top(root).getUrl().endsWith("/f0.html"));
        // without a navleftbtn listener the back item closes the tab window
        find(tabs, NavigationBar.class).getChildAt(0).performClick();
        BrowserShadow.settle(root);
        assertFalse(tabs.isShown());
        // Closing the tab window returns to the launch page in the app's asset widget folder.
        assertEquals("file:///android_asset/widget/index.html", BrowserShadow.top(root).getUrl());
    }

    @Test
    public void otherListenersOfATabPageGetTheAppsEvents() throws Exception {
        openTabs();
        WebView page = BrowserShadow.top(root);
        // WebViewCore.obtain gives the core tied to this activity, through which the app sends
        // events to its pages.
        WebViewCore core = WebViewCore.obtain(activity);
        call(page, "addEventListener", 5, "{\"name\":\"appintent\"}");
        core.sendJsEvent(EventNameMap.APP_INTENT, new JSONObject("{\"a\":1}"));
        assertTrue(called("api.cb(5,{\"a\":1},null,false);"));
        // After the listener is removed and the recorded scripts are cleared, a second event must
        // run no script at all.
        call(page, "removeEventListener", 6, "{\"name\":\"appintent\"}");
        BrowserShadow.scripts.clear();
        core.sendJsEvent(EventNameMap.APP_INTENT, new JSONObject());
        assertTrue(BrowserShadow.scripts.isEmpty());
    }
}
