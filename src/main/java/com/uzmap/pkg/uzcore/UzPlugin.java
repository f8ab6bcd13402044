/*
 * Base class for plugins driven through a JsBridge. setJsBridge stores the bridge and then calls
 * initPlatform with its context, so subclass setup belongs there. By default matchRes returns null
 * and shouldInterceptRequest throws FileNotFoundException, so resource-serving plugins override
 * both.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.net.Uri;

import com.uzmap.pkg.uzcore.bridge.JsBridge;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class UzPlugin {
    private JsBridge jsBridge;

    public void destroy() {
        this.jsBridge=null;
    }

    public final JsBridge getJsBridge() {
        return this.jsBridge;
    }

    protected void initPlatform(Context context) {
    }

    public Uri matchRes(Uri uri) {
        return null;
    }

    public final void setJsBridge(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
        this.initPlatform(jsBridge.getContext());
    }

    public ResourceLoader.ResourceResponse shouldInterceptRequest(Uri uri) throws IOException {
        throw new FileNotFoundException("Plugin can\'t handle uri: " + uri);
    }
}
