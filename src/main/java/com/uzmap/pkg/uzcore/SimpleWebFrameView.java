/*
 * Frame layout that hosts one web view controller, set through bindWebView, and forwards page
 * loading, script execution, caching and layer type to it. The guarded calls do nothing until a
 * controller is bound, but attachView with realAttach false needs one. Reloading uses the
 * controller's current page URL.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import com.uzmap.pkg.common.util.LoadCallback;
import com.uzmap.pkg.uzcore.external.UiUtil;
import com.uzmap.pkg.uzcore.frame.BaseFrameLayout;

public class SimpleWebFrameView extends BaseFrameLayout {

    private WebViewController webView;


    @Override
    public void refresh() {
        // Reloads the current page, using an empty URL when the controller reports none.
        if (webView != null) {
            String url = webView.getPageUrl();
            url = (url == null ? "" : url);
            webView.loadUrl(url, (LoadCallback) null);
        }
    }

    public SimpleWebFrameView(Context context) {
        super(context);
    }


    @Override
    public void attachView(View view, boolean realAttach, boolean front) {
        // With realAttach the view is added to this layout; otherwise the web view takes it as a
        // child, placed in front when front is true.
        if (realAttach) {
            addView(view);
        } else {
            webView.addChildView(view, front);
        }
    }

    @Override
    public void bindWebView(WebViewController web, String frameName) {
        this.webView = web;
        setContentView((View) webView);
    }


    @Override
    public void loadUrl(String url, LoadCallback callback) {
        if (webView != null) {
            webView.loadUrl(url, callback);
            // setLoaded runs right after the controller call returns, independent of the callback.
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
    public int getLayerType() {
        // Above API 17, the bound web view's layer type is reported and set in place of this
        // layout's.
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
