package com.uzmap.pkg.uzcore.data;

import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.config.AppConfigLoader;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Map;

/** The boot config: the values (preferences) an app config holds, read from its bytes. */
public class AppConfigStore {

    private Map<String, String> values = new Hashtable<String, String>();

    public void load(byte[] bytes) throws Exception {
        values = AppConfigLoader.parse(new ByteArrayInputStream(bytes), null, false).getPreferences();
    }

    /** The boot config of the project of that name in the box; empty when there is none. */
    public static AppConfigStore forName(String name) {
        AppConfigStore store = new AppConfigStore();
        AppConfigInfo config = AppConfigLoader.loadByName(name, false);
        if (config != null) {
            store.values = config.getPreferences();
        }
        return store;
    }

    public String getSecureValue(String key) {
        return values.get(key);
    }
}
