/*
 * Pull-to-refresh frame layout hosting one web view controller, which bindWebView sizes to fill
 * the layout, adds as a child and pairs with the frame name. Loading, scripts, caching and layer
 * type are forwarded to the controller, and the refresh layout's hooks for stopping and edge
 * detection read its scroll state. stop, the edge checks and non-real attachView all need a bound
 * controller.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.uzmap.pkg.common.util.LoadCallback;
import com.uzmap.pkg.uzcore.external.UiUtil;
import com.uzmap.pkg.uzcore.frame.RefreshFrameLayout;

public class WebFrameView extends RefreshFrameLayout {

    /**
     * Screen density, read once when the class loads. It converts content height to pixels on old
     * platforms.
     */
    private static float scale = ScreenConfig.getInstance().density;

    private WebViewController webView;


    @Override
    public void refresh() {
        // Reloads the controller's current page URL, treated as empty when null.
        if (webView != null) {
            String url = webView.getPageUrl();
            url = (url == null ? "" : url);
            webView.loadUrl(url, (LoadCallback) null);
        }
    }

    public WebFrameView(Context context) {
        super(context);
    }


    @Override
    public void attachView(View view, boolean realAttach, boolean front) {
        if (realAttach) {
            addView(view);
        } else {
            webView.addChildView(view, front);
        }
    }

    @Override
    public void bindWebView(WebViewController web, String frameName) {
        this.webView = web;
        FrameLayout.LayoutParams lp = UiUtil.frameParams(UiUtil.MATCH_PARENT, UiUtil.MATCH_PARENT);
        ((View) webView).setLayoutParams(lp);
        addView((View) webView);
        setFrameName(frameName);
    }

    @Override
    public void loadUrl(String url, LoadCallback callback) {
        if (webView != null) {
            webView.loadUrl(url, callback);
            // setLoaded follows right after the controller call, whether or not the callback has
            // fired.
            setLoaded(true);
        }
    }

    @Override
    public void execute(String jsCode, String scheme) {
        if (webView != null) {
            webView.execute(jsCode, scheme);
        }
    }

    @Override
    public void setCacheEnabled(boolean enable) {
        if (webView != null) {
            webView.setCacheEnabled(enable);
        }
    }

    @Override
    public WebViewController getWebView() {
        return webView;
    }

    @Override
    protected void stop() {
        webView.stopLoadingPage();
    }

    @Override
    protected boolean isAtTop() {
        // Top means no vertical scroll offset at all.
        return webView.getScrollY() == 0;
    }

    @Override
    protected boolean isAtBottom() {
        // Before API 14, compare the scaled content height with the visible bottom edge
        if (UiUtil.sdkInt < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Exact equality: content height 1000 at density 2 gives 2000, which is matched only
            // when scroll 1200 plus height 800 reach 2000.
            return (int) (webView.getContentHeight() * scale) == (webView.getScrollY() + webView.getHeight());
        }
        // From API 14 the view reports directly whether it can scroll further down.
        if (!webView.canScrollVertically(1)) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayerType() {
        // Above API 17, the web view's layer type stands in for this layout's.
        if (UiUtil.sdkInt > Build.VERSION_CODES.JELLY_BEAN_MR1 && webView != null) {
            return ((View) webView).getLayerType();
        }
        return super.getLayerType();
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        if (UiUtil.sdkInt > Build.VERSION_CODES.JELLY_BEAN_MR1 && webView != null) {
            ((View) webView).setLayerType(layerType,
                    paint);
        } else {
            super.setLayerType(layerType, paint);
        }
    }

    @Override
    public String toString() {
        StringBuilder detail = new StringBuilder();
        detail.append("frameh[").append(webView != null ? webView.getName() : "null")
                .append("]").append("@").append(
                Integer.toHexString(hashCode()));
        return detail.toString();
    }
}
