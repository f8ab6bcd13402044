package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.browser.DefaultWebViewController;
import com.uzmap.pkg.uzcore.frame.FrameView;
import com.uzmap.pkg.uzcore.frame.PageConfig;
import com.uzmap.pkg.uzcore.webview.UzWebViewController;

public class PageViewFactory {

    /**
     * The returned controller has already been asked to open url. With loadDefaultView the
     * caller's PageConfig policy is overwritten with 0.
     */
    public static WebViewController createPage(Context c, PageConfig pc, int wId, String url, boolean loadDefaultView) {
        WebViewController wvc;
        if (loadDefaultView) {
            wvc = new DefaultWebViewController(wId, c, pc);
            pc.setPolicy(0);
        } else {
            wvc = new UzWebViewController(wId, c, pc);
        }
        wvc.loadUrl4(url);
        return wvc;
    }

    public static FrameView createGestureHandler(Context c, WebViewController wvc, String extra) {
        FrameView wfl = null;
        // Only the exact value "api-swipe" selects SimpleWebFrameView; null or any other extra
        // gets WebFrameView.
        if ("api-swipe".equals(extra)) {
            wfl = new SimpleWebFrameView(c);
        } else {
            wfl = new WebFrameView(c);
        }
        wfl.attach(wvc, extra);
        wvc.setWebViewListener(wfl);
        return wfl;
    }
}
