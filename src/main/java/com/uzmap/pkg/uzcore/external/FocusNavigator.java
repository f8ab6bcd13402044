/*
 * Moves D-pad focus between WebViewContainer views. findNextFocus first runs the root's focus
 * search from current. If that finds no container, it falls back to next when next is a different
 * container reaching past current's edge in the key's direction. When next is current, it instead
 * searches from the rectangle stored in that container's FocusNavigator.
 */
package com.uzmap.pkg.uzcore.external;

import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.WebViewContainer;

/**
 * The four edges form the rectangle that findNextFocus hands to FocusFinder as the starting area,
 * which FocusFinder reads in the root's coordinates.
 */
public class FocusNavigator {
    public String name;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public FocusNavigator(String name) {
        this.name = name;
    }

    // keyCode is a D-pad key code
    public static WebViewContainer findNextFocus(WebViewContainer current, WebViewContainer next, ViewGroup root, int keyCode) {
        if (next == null) {
            return null;
        }

        // Key codes other than the four D-pad directions leave focusDir at -1 and overflow false,
        // so the direct jump to next cannot happen.
        int focusDir = -1;
        boolean overflow = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                focusDir = View.FOCUS_UP;
                // overflow compares the two containers' getEdgeOnScreen on the edge the key points
                // to.
                overflow = current.getEdgeOnScreen(Gravity.TOP) > next.getEdgeOnScreen(Gravity.TOP);
                break;
            }

            case KeyEvent.KEYCODE_DPAD_DOWN: {
                focusDir = View.FOCUS_DOWN;
                overflow = current.getEdgeOnScreen(Gravity.BOTTOM) < next.getEdgeOnScreen(Gravity.BOTTOM);
                break;
            }

            case KeyEvent.KEYCODE_DPAD_LEFT: {
                focusDir = View.FOCUS_LEFT;
                overflow = current.getEdgeOnScreen(Gravity.LEFT) > next.getEdgeOnScreen(Gravity.LEFT);
                break;
            }

            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                focusDir = View.FOCUS_RIGHT;
                overflow = current.getEdgeOnScreen(Gravity.RIGHT) < next.getEdgeOnScreen(Gravity.RIGHT);
                break;
            }
        }

        // Only a WebViewContainer is accepted from the search; any other focusable view found is
        // ignored and the fallbacks run.
        View target = root.focusSearch((View) current, focusDir);
        if (target != null && (target instanceof WebViewContainer)) {
            WebViewContainer webView = (WebViewContainer) target;
            webView.requestFocus();
            return webView;
        }

        if (next != current) {
            if (overflow) {
                next.requestFocus();
                return next;
            }
        } else {
            // Without a stored navigator, the same-container case ends with null and focus stays
            // unchanged.
            FocusNavigator callback = next.getFocusNavigator();
            if (callback != null) {
                Rect currentRect = new Rect(callback.left, callback.top, callback.right, callback.bottom);
                View nextView = FocusFinder.getInstance().findNextFocusFromRect(root, currentRect, focusDir);
                if (nextView != null && (nextView instanceof WebViewContainer)) {
                    WebViewContainer webView = (WebViewContainer) nextView;
                    webView.requestFocus();
                    return webView;
                }
            }
        }

        return null;
    }

}
