/*
 * Runs each Request subclass through UzHttpClient against a local HttpServer that echoes the
 * method, the method-override header, the X-Test header and the body. The send helper attaches a
 * callback that puts each HttpResult on a shared queue and then waits up to 10 seconds for it. The
 * server's hit counter proves whether a request reached the wire. The tests cover several cases:
 * an unsafe body over plain http is refused unsent, every verb carries its headers and body,
 * progress is reported, an answer cached with an ETag is revalidated by a 304, and a timeout
 * delivers exactly one result.
 */
package com.uzmap.pkg.uzkit.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.core.net.http.entity.RequestEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    /**
     * Filled by every callback that send attaches; the timeout test also polls it afterwards to
     * show that no second result arrives.
     */
    private final BlockingQueue<HttpResult> results = new LinkedBlockingQueue<HttpResult>();
    /**
     * Counts every request the server receives, including ones answered with 304.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer server;
    private String base;

    /** Answers "METHOD override header body" with an ETag (304 when sent back); /slow answers after a second. */
    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            // /slow waits one second before answering; if the sleep is interrupted, the exchange
            // ends with no response at all.
            if (ex.getRequestURI().getPath().equals("/slow")) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            // A request that sends back the ETag "v1" gets 304 with no body, which the client must
            // turn into its stored answer.
            if ("\"v1\"".equals(ex.getRequestHeaders().getFirst("If-None-Match"))) {
                ex.sendResponseHeaders(304, -1);
                ex.close();
                return;
            }
            // A missing header prints as "null", and an empty body leaves a trailing space, e.g. a
            // GET with only X-Test h gives "GET null h ".
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-HTTP-Method-Override")
                    + " " + ex.getRequestHeaders().getFirst("X-Test") + " "
                    + new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            ex.getResponseHeaders().add("X-Answer", "yes");
            ex.getResponseHeaders().add("ETag", "\"v1\"");
            // HEAD gets a length of -1, so headers only.
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(200, head ? -1 : out.length);
            if (!head) {
                ex.getResponseBody().write(out);
            }
            ex.close();
        });
        // A cached pool lets requests be handled side by side, so the one-second /slow handler
        // doesn't hold up other exchanges.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void sendsMethodsWithHeadersAndBody() throws Exception {
        // unsafe content goes only over https
        HttpResult r = send(new HttpPost(base, params(false)));
        assertEquals(0, r.status);
        assertNotNull(r.error);
        assertEquals(0, hits.get());

        Request get = new HttpGet(base + "/a");
        get.addHeader("X-Test", "h");
        r = send(get);
        assertEquals(200, r.status);
        assertEquals("GET null h ", r.data);
        // The header was added as X-Answer but is found under lowercase, so lookup ignores case.
        assertEquals("yes", r.getHeader("x-answer"));

        assertEquals("POST null p body", send(new HttpPost(base, params(true))).data);
        assertEquals("PUT null p body", send(new HttpPut(base, params(true))).data);
        // The JVM's connection cannot send PATCH: it goes as POST naming PATCH.
        assertEquals("POST PATCH p body", send(new HttpPatch(base, params(true))).data);
        assertEquals("OPTIONS null null ", send(new HttpOptions(base)).data);
        assertEquals("TRACE null null ", send(new HttpTrace(base)).data);
        r = send(new HttpHead(base));
        assertEquals(200, r.status);
        // A HEAD answer gives an empty string as data, not null.
        assertEquals("", r.data);
    }

    @Test
    public void reportsProgressAndRevalidatesCachedAnswers() throws Exception {
        // An array, so the anonymous callback can write the last progress value.
        final double[] progress = {0};
        Request get = new HttpGet(base + "/c").setShouldCache(true);
        get.setNeedReport(true);
        get.addCallback(new RequestCallback() {
            @Override
            public void onProgress(long total, double p) {
                progress[0] = p;
            }

            @Override
            public void onFinish(HttpResult result) {
            }
        });
        assertEquals("GET null null ", send(get).data);
        // After a full download, the last reported progress is 100.
        assertEquals(100, progress[0], 0);
        // Sent again with the ETag, the server's 304 gives the stored answer.
        HttpResult r = send(new HttpGet(base + "/c").setShouldCache(true));
        assertEquals(200, r.status);
        assertEquals("GET null null ", r.data);
        // Two hits: the first fetch and the revalidation; the 304 is handed back as status 200
        // with the stored data.
        assertEquals(2, hits.get());
    }

    @Test
    public void timesOutOnceAndDropsTheLateAnswer() throws Exception {
        Request slow = new HttpGet(base + "/slow");
        // 200 ms is well under the server's one-second delay, so the timeout fires first.
        slow.setTimeout(200);
        HttpResult r = send(slow);
        assertEquals(0, r.status);
        assertEquals("timeout after 200 ms", r.error);
        // Waits past the moment the server answers; an empty queue shows the late answer caused no
        // second callback.
        assertNull(results.poll(1500, TimeUnit.MILLISECONDS));
    }

    /**
     * The callback is added before the request is queued, so the result can't arrive before
     * anything is listening.
     */
    private HttpResult send(Request request) throws InterruptedException {
        request.addCallback(new RequestCallback() {
            @Override
            public void onFinish(HttpResult result) {
                results.add(result);
            }
        });
        UzHttpClient.instance().request(request);
        HttpResult r = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", r);
        return r;
    }

    /**
     * Supplies a "body" text/plain entity and an X-Test header of p; safe decides whether the
     * client may send it over plain http.
     */
    private static Params params(final boolean safe) {
        return new Params() {
            @Override
            public RequestEntity getHttpEntity() {
                return new RequestEntity("body".getBytes(), "text/plain");
            }

            @Override
            public Map<String, String> getAdditionalHeaders() {
                return Collections.singletonMap("X-Test", "p");
            }

            @Override
            public boolean contentSafe() {
                return safe;
            }
        };
    }
}
