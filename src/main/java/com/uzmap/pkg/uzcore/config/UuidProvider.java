/*
 * Maps an app id to an id string and derives a per-key hash from it. resolveUuid looks first in
 * the fixedIds cache. On a miss it either decodes the id with SyncCodec in SDK mode, or looks it
 * up in UuidStore under this app's own id and reshapes the stored value. computeKeyHash feeds the
 * key, the app root path and that id into SHA-1 and keeps one result per key, reused while the
 * root path stays the same.
 */
package com.uzmap.pkg.uzcore.config;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzapp.AppSettings;
import com.uzmap.pkg.uzcore.ScreenConfig;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.external.SyncCodec;
import com.uzmap.pkg.uzcore.store.UuidStore;

import java.util.Hashtable;

public class UuidProvider {

    /**
     * One entry per key, remembering the root path the hash was computed with.
     */
    static Hashtable<String, CacheEntry> entries = new Hashtable();
    static Hashtable<String, String> fixedIds = new Hashtable();

    public static String resolveUuid(String appId) {
        String result;
        // An empty or null app id yields null without touching any cache.
        if (StringUtil.isEmpty(appId)) {
            result = null;
        } else {
            result=fixedIds.get(appId);
            if (StringUtil.isEmpty(result)) {
                if (ScreenConfig.sdkMode) {
                    result = SyncCodec.decodeKey(appId);
                    fixedIds.put(appId, result);
                } else {
                    String ownAppId = AppSettings.getAppId();
                    if (StringUtil.isEmpty(ownAppId)) {
                        result = null;
                    } else {
                        result = UuidStore.findUuid(ownAppId, appId);
                        if (result!=null) {
                            try {
                                // Strip the padding and reformat the value as a dashed UUID.
                                StringBuffer buffer = new StringBuffer(result);
                                // For a 40-character stored value, this drops indices 0-1, the
                                // next call drops original 16-19 and the one after drops original
                                // 38-39. That leaves 32 characters, which the dashes split
                                // 8-4-4-4-12.
                                buffer = buffer.replace(0, 2, "");
                                buffer = buffer.replace(14, 18, "");
                                buffer = buffer.replace(32, 34, "");
                                buffer.insert(8, '-');
                                buffer.insert(13, '-');
                                buffer.insert(18, '-');
                                buffer.insert(23, '-');
                                result = buffer.toString();
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }

                        // Null is not cached, so a missing record is looked up again on the next
                        // call.
                        if (result != null)
                            fixedIds.put(appId, result);
                    }
                }
            }
        }

        return result;
    }

    public static String computeKeyHash(String key) {
        String result;
        if (StringUtil.isEmpty(key)) {
            result = "";
        } else {
            String rootPath = UrlResolver.getAppRootPath();
            CacheEntry entry = entries.get(key);
            // A null root path never matches, so the hash is then recomputed on every call.
            if (entry!=null&&entry.matches(rootPath, key)) {
                result = entry.hash;
            } else {
                // E.g. key "a", root "/r" and id "u" hash the text "aUZ/rUZu"; a null id is
                // appended as "null".
                String source = new StringBuilder().append(key).append("UZ").append(UrlResolver.getAppRootPath()).append("UZ").append(resolveUuid(key)).toString();
                result = UZCoreUtil.toSHA1(source);
                CacheEntry newEntry = new CacheEntry(rootPath, key);
                newEntry.hash = result;
                entries.put(key, newEntry);
            }
        }

        return result;
    }

    static {
        // Test mode seeds one fixed pair, so that id resolves without SyncCodec or UuidStore.
        if (AppSettings.isTestMode()) {
            fixedIds.put("APP_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER");
        }

    }

    // Cached hash, valid as long as root path and key are unchanged.
    private static class CacheEntry {
        /**
         * Holds the app root path given at creation.
         */
        String sessionId;
        String key;
        String hash;

        CacheEntry(String sessionId, String key) {
            this.sessionId = sessionId;
            this.key = key;
        }

        boolean matches(String sessionId, String key) {
            return sessionId!=null&&key!=null&&sessionId.equals(this.sessionId)&&key.equals(this.key);
        }
    }
}
