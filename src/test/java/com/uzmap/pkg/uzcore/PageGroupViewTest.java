/*
 * Before each test, opens a two-page frame group through the top page's bridge, using call and
 * find from TabFrameLayoutTest. The tests check switching by index, switching by swipe, and what
 * happens when the group is rebuilt before a pending switch report runs. Switch reports come back
 * as api.cb(3,…) scripts, because 3 is the callback id of the open call. shown trims the top
 * page's URL to its last path segment.
 */
package com.uzmap.pkg.uzcore;

import static com.uzmap.pkg.uzcore.TabFrameLayoutTest.call;
import static com.uzmap.pkg.uzcore.TabFrameLayoutTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.uzcore.bridge.JsonObjectWrapper;
import com.uzmap.pkg.uzcore.uzmodule.context.ChildItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class PageGroupViewTest {

    private View root;

    @Before
    public void openGroup() throws Exception {
        root = BrowserShadow.launch().getWindow().getDecorView();
        // With preload 0, p1 is not built until it is shown. The rect places the group at x 20,
        // 200 wide and 300 high.
        call(BrowserShadow.top(root), "openFrameGroup", 3, "{\"name\":\"g\",\"preload\":0,"
                + "\"rect\":{\"x\":20,\"y\":100,\"w\":200,\"h\":300},\"background\":\"#FF0000\",\"frames\":["
                + "{\"name\":\"p0\",\"url\":\"p0.html\"},{\"name\":\"p1\",\"url\":\"p1.html\"}]}");
        BrowserShadow.settle(root);
    }

    private void index(String arg) {
        // The index call uses callback id 4, but the switch reports still arrive on 3.
        call(BrowserShadow.top(root), "setFrameGroupIndex", 4, arg);
        BrowserShadow.settle(root);
    }

    private String shown() {
        String url = BrowserShadow.top(root).getUrl();
        return url.substring(url.lastIndexOf('/') + 1);
    }

    @Test
    public void pagesSwitchByIndexAndReportNameAndIndex() {
        assertEquals("p0.html", shown());
        assertTrue(BrowserShadow.scripts.contains("api.cb(3,{\"name\":\"p0\",\"index\":0},null,false);"));
        PageGroupView group = find(root, PageGroupView.class);
        // With preload 0, page 1 has no frame yet.
        assertNull(group.getFrameAt(1));
        // the group takes its rect in the window
        assertEquals(20, group.getLeft());
        assertEquals(200, group.getWidth());
        assertEquals(300, group.getHeight());
        index("{\"name\":\"g\",\"index\":1}");
        assertEquals("p1.html", shown());
        assertTrue(BrowserShadow.scripts.contains("api.cb(3,{\"name\":\"p1\",\"index\":1},null,false);"));
        // an index out of range and an unknown group change nothing
        BrowserShadow.scripts.clear();
        // Index 2 is past the two pages and group x does not exist, so neither call changes the
        // page or sends a report.
        index("{\"name\":\"g\",\"index\":2}");
        index("{\"name\":\"x\",\"index\":0}");
        assertEquals("p1.html", shown());
        assertTrue(BrowserShadow.scripts.isEmpty());
    }

    @Test
    public void swipesSwitchPagesOnlyWhileScrollingIsEnabled() {
        PageGroupView group = find(root, PageGroupView.class);
        // Direction −1 drags the finger to the left, which brings up the next page, p1.
        swipe(group, -1);
        assertEquals("p1.html", shown());
        assertTrue(BrowserShadow.scripts.contains("api.cb(3,{\"name\":\"p1\",\"index\":1},null,false);"));
        // This turns swiping off, so a rightward swipe that would return to p0 leaves p1 shown.
        index("{\"name\":\"g\",\"index\":1,\"scrollEnabled\":false}");
        swipe(group, 1);
        assertEquals("p1.html", shown());
    }

    @Test
    public void aSwitchReportIsDroppedWhenItsPageIsGoneBeforeItRuns() {
        PageGroupView group = find(root, PageGroupView.class);
        BrowserShadow.scripts.clear();
        // No settle here, so the report for page 1 stays queued while the group is rebuilt.
        call(BrowserShadow.top(root), "setFrameGroupIndex", 4, "{\"name\":\"g\",\"index\":1}");
        // before the report of page 1 runs, the group is emptied and given one page again
        group.destroyFrames();
        group.addChild(new ChildItem(JsonObjectWrapper.parse("{\"name\":\"q0\",\"url\":\"q0.html\"}"), null));
        BrowserShadow.settle(root);
        assertEquals(1, group.getFrameCount());
        // The queued report for a page that no longer exists is dropped and never runs.
        assertFalse(BrowserShadow.scripts.contains("api.cb(3,{\"name\":\"p1\",\"index\":1},null,false);"));
    }

    /** Plays ViewGroup's side of a horizontal swipe over the page, whose browser takes the touches. */
    private void swipe(PageGroupView group, int direction) {
        long t = SystemClock.uptimeMillis();
        // For a width of 200: x is 100 and, with direction −1, to is about 33.3, a third of the
        // width away.
        float x = group.getWidth() / 2f, to = x + direction * group.getWidth() / 3f;
        // Only onInterceptTouchEvent is called: a down event, then a move 50 ms later at the same
        // height of 100.
        group.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        group.onInterceptTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 100, 0));
        BrowserShadow.settle(root);
    }
}
