package com.uzmap.pkg.uzcore.config;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;

import com.uzmap.pkg.uzcore.TransitionParams;
import com.uzmap.pkg.uzcore.security.AccessPolicy;
import com.uzmap.pkg.uzcore.support.WidgetPathResolver;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.context.ModuleCallback;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * An app's config (AppConfigLoader): who it is, its start page (dataUrl), where its pages lie
 * (widgetPath), its access origins, preferences and features, and the page defaults they set.
 */
public class AppConfigInfo {

    public String name;
    public String appId;
    /** The start page URL. */
    public String dataUrl;
    /** The folder URL the app's pages are under, ending with a slash. */
    public String widgetPath;
    /** The key a frame's page URL stands under in its params. */
    public String urlKey = "url";

    public boolean cacheEnabled;
    public boolean devMode;
    public boolean debuggable;
    public boolean restricted;
    public boolean splashEnabled = true;
    public boolean multiWindow;
    public boolean scrollable = true;
    public boolean horizontalScroll;
    public boolean verticalScroll = true;
    public boolean bouncesDefault;

    /** An ActivityInfo.SCREEN_ORIENTATION_* value. */
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public int topInset;
    public int bottomInset;

    /** The opener's callback, for a page opened by another one. */
    public ModuleCallback callback;

    final List<String> origins = new ArrayList<String>();
    final Hashtable<String, String> preferences = new Hashtable<String, String>();
    final Hashtable<String, Feature> features = new Hashtable<String, Feature>();

    private final TransitionParams transition = TransitionParams.reset();
    private ContextBase rootContext;
    private int screenWidth;
    private int screenHeight;

    /**
     * The config of the project named name in the box folder source (as a debug tool puts it
     * there); without its config.xml, its index.html is the start page.
     */
    public static AppConfigInfo createWithName(String name, String source) {
        String dir = WidgetPathResolver.get().getBoxRoot() + source + "/" + name + "/";
        AppConfigInfo config = AppConfigLoader.loadDir(dir, false);
        if (config == null) {
            config = new AppConfigInfo();
            config.appId = name;
            config.widgetPath = "file://" + dir;
            config.dataUrl = config.widgetPath + "index.html";
        }
        config.name = name;
        return config;
    }

    static int orientationOf(String value) {
        if ("portrait".equals(value)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if ("landscape".equals(value)) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if ("auto".equals(value)) {
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    boolean flag(String key, boolean fallback) {
        String value = preferences.get(key);
        return value != null ? Boolean.parseBoolean(value) : fallback;
    }

    /** Binds the config to the running app: takes the screen size from its display. */
    public void attach(Application app) {
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public AppInfo getAppInfo() {
        AppInfo info = new AppInfo(features);
        info.id = info.appId = appId;
        info.appName = name;
        info.widgetPath = widgetPath;
        return info;
    }

    public UZWidgetInfo getWidgetInfo() {
        return getAppInfo();
    }

    public String getBaseUrl() {
        return dataUrl;
    }

    /** The root window's params: named "root", opening the start page. */
    public ContextBase getRootContext() {
        if (rootContext == null) {
            rootContext = new ContextBase();
            rootContext.name = rootContext.widgetId = "root";
            rootContext.url = rootContext.pageName = dataUrl;
            rootContext.parseParams(this);
        }
        return rootContext;
    }

    /** A frame's params when it is opened without its own. */
    public ContextBase getDefaultParams() {
        return new ContextBase().parseParams(this);
    }

    public Hashtable<String, String> getPreferences() {
        return preferences;
    }

    /** The windows' background (the bgColor preference). */
    public String getStyle() {
        return preferences.get("bgColor");
    }

    public TransitionParams getTransition() {
        return transition;
    }

    public AccessPolicy getAccessPolicy() {
        return new AccessPolicy(origins);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /** True for this app's id and for a project of that name where openWidget finds it. */
    public boolean hasWidget(String id) {
        return id.equals(appId) || new File(WidgetPathResolver.get().getBoxRoot() + "widget/" + id, "config.xml").exists();
    }
}
