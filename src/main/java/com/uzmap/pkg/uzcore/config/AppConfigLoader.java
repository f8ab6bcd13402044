package com.uzmap.pkg.uzcore.config;

import android.util.Xml;

import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.ResourceUrl;
import com.uzmap.pkg.uzcore.support.ConfigFileReader;
import com.uzmap.pkg.uzcore.support.WidgetPathResolver;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads app configs (config.xml): the widget element's id, name, content src (the
 * start page, relative to the config's folder), access origins, preferences and features with
 * their params. A config that can't be read or parsed gives null.
 */
public final class AppConfigLoader {

    public static final String ASSET_WIDGET = "file:///android_asset/widget/";

    /** The app that ships, from the assets' widget folder. */
    public static AppConfigInfo load(boolean strict) {
        try {
            byte[] bytes = ConfigFileReader.readBytes(AppRuntime.getInstance().getContext());
            return parse(new ByteArrayInputStream(bytes), ASSET_WIDGET, strict);
        } catch (Exception e) {
            return null;
        }
    }

    /** A project of that name in the box. */
    public static AppConfigInfo loadByName(String name, boolean strict) {
        return loadDir(WidgetPathResolver.get().getBoxRoot() + name + "/", strict);
    }

    /** The project in the box's widget folder, run in place of the app that ships. */
    public static AppConfigInfo loadFallback(boolean strict) {
        return loadDir(fallbackDir(), strict);
    }

    public static String fallbackDir() {
        return WidgetPathResolver.get().getBoxRoot() + "widget/";
    }

    static AppConfigInfo loadDir(String dir, boolean strict) {
        try {
            InputStream in = new FileInputStream(dir + "config.xml");
            try {
                return parse(in, "file://" + dir, strict);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** strict (cache only) becomes the config's cacheEnabled. */
    public static AppConfigInfo parse(InputStream in, String widgetPath, boolean strict) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        p.setInput(in, "UTF-8");
        AppConfigInfo c = new AppConfigInfo();
        Feature feature = null;
        String src = null;
        for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
            if (e != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = p.getName();
            if ("widget".equals(tag)) {
                c.appId = p.getAttributeValue(null, "id");
            } else if ("name".equals(tag)) {
                c.name = p.nextText().trim();
            } else if ("content".equals(tag)) {
                src = p.getAttributeValue(null, "src");
            } else if ("access".equals(tag)) {
                c.origins.add(p.getAttributeValue(null, "origin"));
            } else if ("preference".equals(tag)) {
                c.preferences.put(p.getAttributeValue(null, "name"), p.getAttributeValue(null, "value"));
            } else if ("feature".equals(tag)) {
                feature = new Feature();
                c.features.put(p.getAttributeValue(null, "name"), feature);
            } else if ("param".equals(tag) && feature != null) {
                feature.params.put(p.getAttributeValue(null, "name"), p.getAttributeValue(null, "value"));
            }
        }
        c.widgetPath = widgetPath;
        c.dataUrl = src == null || ResourceUrl.hasScheme(src) ? src : widgetPath + src;
        c.cacheEnabled = strict;
        c.debuggable = c.flag("debug", false);
        c.splashEnabled = c.flag("splash", true);
        c.multiWindow = c.flag("multiWindow", false);
        c.scrollable = c.flag("scrollEnabled", true);
        c.horizontalScroll = c.flag("hScrollBarEnabled", false);
        c.verticalScroll = c.flag("vScrollBarEnabled", true);
        c.bouncesDefault = c.flag("pageBounce", false);
        c.orientation = AppConfigInfo.orientationOf(c.preferences.get("orientation"));
        return c;
    }
}
