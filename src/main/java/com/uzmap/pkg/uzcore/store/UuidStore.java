package com.uzmap.pkg.uzcore.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.uzmap.pkg.uzapp.AppSettings;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;

import java.util.UUID;

/**
 * One id per app, kept in the host app's preferences and made on first need. It is stored padded
 * (40 characters: 2, the first 14 hex digits of a random UUID, 4, the other 18, 2), the form
 * UuidProvider takes apart.
 */
public final class UuidStore {

    public static String findUuid(String ownAppId, String appId) {
        SharedPreferences prefs = AppRuntime.getInstance().getContext()
                .getSharedPreferences("uz_uuid", Context.MODE_PRIVATE);
        String key = ownAppId + "/" + appId;
        String uuid = prefs.getString(key, null);
        if (uuid == null) {
            String hex = UUID.randomUUID().toString().replace("-", "");
            String pad = UUID.randomUUID().toString().replace("-", "");
            uuid = pad.substring(0, 2) + hex.substring(0, 14) + pad.substring(2, 6) + hex.substring(14)
                    + pad.substring(6, 8);
            prefs.edit().putString(key, uuid).apply();
        }
        return uuid;
    }

    /** Makes sure the app of that config has its id. */
    public static void register(AppConfigInfo config) {
        findUuid(AppSettings.getAppId(), config.appId);
    }
}
