/*
 * Checks that a D-pad key a page leaves unhandled moves focus to the neighbouring web view of a
 * pane window. It also checks that a FocusNavigator set on a view changes where the search starts.
 * The FocusingBrowser shadow lets web views measure, lay out and take focus as plain views do, so
 * they have real rectangles to search between. Setup opens a two-pane window and focuses page a,
 * and press feeds keys through each page's WebViewClient.
 */
package com.uzmap.pkg.uzcore.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.uzcore.WebViewContainer;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FocusNavigatorTest.FocusingBrowser.class)
public class FocusNavigatorTest {

    /** A browser that takes the room and the focus its frame gives it, as a view does. */
    @Implements(WebView.class)
    public static class FocusingBrowser extends BrowserShadow {
        @RealObject
        private WebView real;

        @Implementation
        protected void onMeasure(int width, int height) {
            // Runs View's onMeasure on the real object, so the web view takes the size its
            // parent's spec gives.
            Shadow.directlyOn(real, View.class, "onMeasure", from(int.class, width), from(int.class, height));
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Runs View.setFrame directly, so the view keeps real bounds for the focus search.
            return Shadow.directlyOn(real, View.class, "setFrame", from(int.class, left), from(int.class, top),
                    from(int.class, right), from(int.class, bottom));
        }

        @Implementation
        protected boolean requestFocus(int direction, Rect rect) {
            // Uses ViewGroup's requestFocus, so the web view can actually become focused.
            return Shadow.directlyOn(real, ViewGroup.class, "requestFocus", from(int.class, direction),
                    from(Rect.class, rect));
        }
    }

    private ViewGroup root;
    private WebViewContainer a, b;

    /** A pane window: page a at the left, 200 px high, page b at its right, filling the height. */
    @Before
    public void openPanes() throws Exception {
        root = (ViewGroup) BrowserShadow.launch().getWindow().getDecorView();
        JsBridgeModule bridge = (JsBridgeModule) shadowOf(BrowserShadow.top(root))
                .getJavascriptInterface(IdGenerator.getInterfaceName());
        bridge.E("api", "openPaneWin", "{\"cbId\":1,\"arg\":{\"name\":\"pane\",\"layout\":{\"w\":160,\"h\":200},"
                + "\"primary\":{\"name\":\"a\",\"url\":\"a.html\"},\"secondary\":{\"name\":\"b\",\"url\":\"b.html\"}}}");
        BrowserShadow.settle(root);
        List<WebView> views = BrowserShadow.shownWebViews(root);
        // Expects exactly the two panes, with the primary one first, so views 0 and 1 are a and b.
        assertEquals(2, views.size());
        a = (WebViewContainer) views.get(0);
        b = (WebViewContainer) views.get(1);
        // Focus must start on a, so that the right key has a view to move from.
        assertTrue(a.requestFocus());
    }

    /** The browser hands the page client a D-pad key the page did not consume. */
    private static void press(WebViewContainer view, int key) {
        shadowOf((WebView) view).getWebViewClient().onUnhandledKeyEvent((WebView) view,
                new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void dpadMovesFocusToTheWebViewThatWay() {
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(b.isFocused());
        // none is above b: the search starts from b's own rectangle, below a
        FocusNavigator from = new FocusNavigator("b");
        // Makes the start rectangle a line at y 300 reaching x 10, below page a, which is 200 px
        // high.
        from.top = from.bottom = 300;
        from.right = 10;
        b.setFocusNavigator(from);
        press(b, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(a.isFocused());
    }
}
