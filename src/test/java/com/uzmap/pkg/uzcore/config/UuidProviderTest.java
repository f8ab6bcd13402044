/*
 * Checks that UuidProvider creates a UUID for an app id and stores it in the uz_uuid shared
 * preferences. It also checks that the platform id is the SHA-1 of the app id, the app root path
 * and the UUID, joined by UZ. Clearing the two static caches stands for a new process, so the
 * second lookup must come from the store.
 */
package com.uzmap.pkg.uzcore.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZPlatformBridge;
import com.uzmap.pkg.uzcore.UrlResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UuidProviderTest {

    private static final String APP = "A0000000000000";

    @Test
    public void appKeyHashesTheAppIdWithItsStoredUuid() throws Exception {
        // a new process: nothing cached
        UuidProvider.fixedIds.clear();
        UuidProvider.entries.clear();
        UZPlatformBridge platform = AppRuntime.getInstance().getPlatformBridge();
        platform.start();
        String uuid = UuidProvider.resolveUuid(APP);
        assertTrue(uuid, uuid.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        String stored = AppRuntime.getInstance().getContext().getSharedPreferences("uz_uuid", Context.MODE_PRIVATE)
                .getString(APP + "/" + APP, null);
        // The stored value holds the UUID's 32 hex digits in two runs, characters 2 to 15 and 20
        // to 37, with other characters around them.
        assertEquals(uuid.replace("-", ""), stored.substring(2, 16) + stored.substring(20, 38));
        assertEquals(UZCoreUtil.toSHA1(APP + "UZ" + UrlResolver.getAppRootPath() + "UZ" + uuid), platform.getId());
        // the next process finds the same id in the store
        UuidProvider.fixedIds.clear();
        UuidProvider.entries.clear();
        assertEquals(uuid, UuidProvider.resolveUuid(APP));
        assertEquals(platform.getId(), UuidProvider.computeKeyHash(APP));
        // An empty app id gives no UUID, and a null one gives an empty hash.
        assertNull(UuidProvider.resolveUuid(""));
        assertEquals("", UuidProvider.computeKeyHash(null));
    }
}
