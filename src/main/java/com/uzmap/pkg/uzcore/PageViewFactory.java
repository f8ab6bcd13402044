/*
 * Builds page controllers and the frame views that host them. createPage picks a controller class
 * from the loadDefaultView flag and starts loading the URL. createFrameView wraps a controller in
 * a frame view and makes that view the controller's listener.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.browser.DefaultWebViewController;
import com.uzmap.pkg.uzcore.frame.FrameView;
import com.uzmap.pkg.uzcore.frame.PageConfig;
import com.uzmap.pkg.uzcore.webview.UzWebViewController;

public class PageViewFactory {

    public static WebViewController createPage(Context c, PageConfig pc, int flags, String url, boolean loadDefaultView) {
        WebViewController wvc;
        if (loadDefaultView) {
            wvc = new DefaultWebViewController(flags, c, pc);
            // The default-controller path also sets the page config's policy to 0 before the URL
            // is loaded.
            pc.setPolicy(0);
        } else {
            wvc = new UzWebViewController(flags, c, pc);
        }
        wvc.loadPageUrl(url);
        return wvc;
    }

    public static FrameView createFrameView(Context c, WebViewController wvc, String name) {
        FrameView frameView = null;
        // Only the exact name "api-swipe" selects SimpleWebFrameView; null or any other name
        // gets WebFrameView.
        if ("api-swipe".equals(name)) {
            frameView = new SimpleWebFrameView(c);
        } else {
            frameView = new WebFrameView(c);
        }
        frameView.attach(wvc, name);
        // The listener is set after attach, so controller callbacks go to a frame view that is
        // already bound to this controller and name.
        wvc.setWebViewListener(frameView);
        return frameView;
    }
}
