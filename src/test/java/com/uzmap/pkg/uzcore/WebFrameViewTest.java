/*
 * Tests pull-to-refresh on WebFrameView by replaying touch events on the frame directly. Setup
 * finds the launch page's frame. A test either installs its own RefreshHeader that logs each hook
 * into hooks, or opens a frame group whose page asks for the built-in text header. pull sends
 * down, move and up events, checks the scroll offset before the release, then settles the views.
 */
package com.uzmap.pkg.uzcore;

import static com.uzmap.pkg.uzcore.TabFrameLayoutTest.call;
import static com.uzmap.pkg.uzcore.TabFrameLayoutTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class WebFrameViewTest {

    private View root;
    private WebFrameView frame;
    /**
     * Hook calls in the order they happen, compared as one string against the expected sequence.
     */
    private final List<String> hooks = new ArrayList<String>();

    @Before
    public void launch() throws Exception {
        root = BrowserShadow.launch().getWindow().getDecorView();
        frame = find(root, WebFrameView.class);
    }

    /** Plays ViewGroup's side of a pull down by dy pixels from the top of the page. */
    private void pull(int dy) {
        long t = SystemClock.uptimeMillis();
        // A down at y 10 followed by a move to y 40, 30 px lower, must make the frame intercept
        // the gesture.
        frame.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        assertTrue(frame.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, 40, 0)));
        // The next move goes to the frame's own onTouchEvent. The scroll is half the pull and
        // negative, so a 120 px pull gives -60.
        frame.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 50, 10 + dy, 0));
        assertEquals(-dy / 2, frame.getScrollY());
        // Lifting at the same point leaves the frame to choose between refreshing and springing
        // back.
        frame.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 10 + dy, 0));
        BrowserShadow.settle(root);
    }

    @Test
    public void pullPastTheThresholdReloadsThePageThroughTheHeaderHooks() {
        // an app's module sets the header; the page's call turns pulling on with its info
        frame.setRefreshHeader(new RefreshHeader() {
            public View onCreateView(Context ctx) {
                hooks.add("create");
                return new View(ctx);
            }
            public int getViewHeight(Context ctx) {
                return 40;
            }
            public int getRefreshingThreshold(Context ctx) {
                return 50;
            }
            public void onSetVisibility(int vis) {
                hooks.add("visible " + (vis == View.VISIBLE));
            }
            public void onStateChange(int state) {
                hooks.add("state " + state);
            }
            public void onScrollY(int nextY) {
                hooks.add("y " + nextY);
            }
            public void onRelease() {
                hooks.add("release");
            }
            public void onRefresh() {
                hooks.add("refresh");
            }
            public void onForceRefresh() {
            }
            public void onSetRefreshInfo(UZModuleContext info) {
                hooks.add("info " + (info != null ? info.optString("text") : null));
            }
            public void onDestroyView() {
            }
        }, null);
        // Drops whatever setting the header logged. The expected list shows create only after the
        // page's setRefreshHeaderInfo call.
        hooks.clear();
        call(BrowserShadow.top(root), "setRefreshHeaderInfo", 2, "{\"text\":\"pull\"}");
        BrowserShadow.settle(root);
        // A 120 px pull reaches y 60, past the threshold of 50, so state 1 and a refresh follow.
        // The header is then hidden and returns to y 0 and state 0.
        pull(120);
        assertEquals("[create, info pull, visible true, y 60, state 1, release, refresh, visible false, y 0, state 0]",
                hooks.toString());
        assertEquals(0, frame.getScrollY());
        // The refresh reloads the launch page, index.html.
        assertTrue(frame.getWebView().getPageUrl().endsWith("/index.html"));
    }

    @Test
    public void frameOptionOneGivesATextHeaderAndAShortPullSpringsBack() {
        call(BrowserShadow.top(root), "openFrameGroup", 3,
                "{\"name\":\"g\",\"frames\":[{\"name\":\"p\",\"url\":\"p.html\",\"frameOption\":1}]}");
        BrowserShadow.settle(root);
        // Takes the frame inside the new page group, not the launch page's frame.
        frame = find(find(root, PageGroupView.class), WebFrameView.class);
        // A pull of 80 px, a 40 px scroll, is short here: the frame springs back to 0 and shows
        // the localized pull hint.
        pull(80);
        TextView hint = find(frame, TextView.class);
        assertEquals(LocalizedStrings.pullToRefreshHint, hint.getText().toString());
        assertEquals(0, frame.getScrollY());
    }
}
