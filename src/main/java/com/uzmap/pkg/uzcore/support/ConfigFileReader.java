package com.uzmap.pkg.uzcore.support;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the config files that ship in the assets: the app config (widget/config.xml) and the
 * module config (module.json).
 */
public final class ConfigFileReader {

    public static final String APP_CONFIG = "widget/config.xml";

    public static final String MODULE_CONFIG = "module.json";

    /** The module config's JSON text. */
    public static String readConfig(Context context) throws IOException {
        return new String(read(context, MODULE_CONFIG), "UTF-8");
    }

    /** The boot config's bytes: those of the app config. */
    public static byte[] readBytes(Context context) throws IOException {
        return read(context, APP_CONFIG);
    }

    private static byte[] read(Context context, String asset) throws IOException {
        InputStream in = context.getAssets().open(asset);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
