package com.uzmap.pkg.uzcore;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Serves a page's resource requests from the plugins bound to its web view.
 */
public final class ResourceLoader {

    /**
     * The response of the first plugin that matches uri (matchRes) and serves what it matched,
     * or null so the web view loads uri itself.
     */
    public static WebResourceResponse load(Collection<UzPlugin> plugins, Uri uri) {
        for (UzPlugin plugin : plugins) {
            Uri res = plugin.matchRes(uri);
            if (res != null) {
                try {
                    ResourceResponse response = plugin.shouldInterceptRequest(res);
                    if (response != null) {
                        return new WebResourceResponse(response.mimeType, response.encoding, response.data);
                    }
                } catch (IOException e) {
                    // this plugin does not serve it
                }
            }
        }
        return null;
    }

    public static class ResourceResponse {
        public final String mimeType;
        public final String encoding;
        public final InputStream data;

        public ResourceResponse(String mimeType, String encoding, InputStream data) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
        }
    }
}
