package com.uzmap.pkg.uzcore.support;

import android.app.Application;
import android.os.Environment;

/**
 * Where an app's files lie: the widget (fs://), box and store roots under the app's files dir and
 * the cache root under its cache dir, each ending with a slash.
 */
public final class WidgetPathResolver {

    private static WidgetPathResolver instance;

    private String filesRoot;
    private String cacheRoot;
    private String dataRoot;

    public static void init(Application app) {
        WidgetPathResolver resolver = new WidgetPathResolver();
        resolver.filesRoot = app.getFilesDir().getAbsolutePath() + "/";
        resolver.cacheRoot = app.getCacheDir().getAbsolutePath() + "/";
        resolver.dataRoot = app.getApplicationInfo().dataDir;
        instance = resolver;
    }

    public static WidgetPathResolver get() {
        return instance;
    }

    private static String dir(String root, String id) {
        return id == null || id.length() == 0 ? root : root + id + "/";
    }

    public String getWidgetRoot(String id) {
        return dir(filesRoot + "widget/", id);
    }

    public String getCacheRoot(String id) {
        return dir(cacheRoot, id);
    }

    public String getBoxRoot() {
        return filesRoot + "box/";
    }

    public String getStoreRoot() {
        return filesRoot + "store/";
    }

    /**
     * True for a URL or path inside an installed app: the app that ships (assets' widget folder)
     * or one under the widget or box root.
     */
    public boolean isInstalled(String url) {
        String path = url.startsWith("file://") ? url.substring(7) : url;
        return path.startsWith("/android_asset/widget/") || path.startsWith(getWidgetRoot(null))
                || path.startsWith(getBoxRoot());
    }

    /** True for an absolute path already in the app's data dir or on external storage. */
    public boolean isKnownPath(String path) {
        return path.startsWith(dataRoot)
                || path.startsWith(Environment.getExternalStorageDirectory().getPath());
    }
}
