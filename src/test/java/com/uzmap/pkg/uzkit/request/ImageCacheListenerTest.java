/*
 * Loads a PNG through UzHttpClient.loadImage from a local HttpServer and waits on a latch until
 * the listener answers. A server hit counter shows that the first load fetches and decodes the
 * 20×10 bitmap, while the second load of the same URL is served without a new request. A path the
 * server doesn't know yields failure with a null bitmap. The listener writes the two fields, and
 * the test reads them only after the latch is released.
 */
package com.uzmap.pkg.uzkit.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 15: an image loaded over HTTP reaches the listener as an ImageEntity, then from the cache. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheListenerTest {

    /**
     * Written on the listener's thread; the latch countDown before await returns makes the write
     * visible to the test thread.
     */
    private boolean success;

    /**
     * Holds the last entity given to the listener; on failure its bitmap is null.
     */
    private UzHttpClient.ImageEntity entity;

    /**
     * Blocks for at most 10 seconds; if the listener is never called, the assertion fails instead
     * of hanging.
     */
    private void load(String url) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        UzHttpClient.instance().loadImage(url, new ImageCacheListener() {
            @Override
            public void onFinish(boolean ok, UzHttpClient.ImageEntity e) {
                success = ok;
                entity = e;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void loadsAnImageThenServesItFromTheCache() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // NATIVE graphics mode makes compress produce real PNG bytes that the client can decode
        // again.
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port; the real one is read back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", x -> {
            hits.incrementAndGet();
            boolean found = x.getRequestURI().getPath().equals("/a.png");
            // Any path other than /a.png gets 404, and a length of -1 means no response body is
            // sent.
            x.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                x.getResponseBody().write(body);
            }
            x.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/a.png";
            load(url);
            assertTrue(success);
            assertEquals(url, entity.url);
            assertEquals(20, entity.bitmap.getWidth());
            load(url);
            assertTrue(success);
            // Still 1 after two loads, so the second result came from the cache and not the
            // server.
            assertEquals(1, hits.get());
            load(url.replace("a.png", "none.png"));
            assertFalse(success);
            // A failed load still calls the listener, with an entity whose bitmap is null.
            assertNull(entity.bitmap);
        } finally {
            server.stop(0);
        }
    }
}
