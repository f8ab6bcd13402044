/*
 * Exercises UpdateManager's update check, smart update check and smart update start. It runs them
 * first with no server set, then against a Python stub server started as a child process. Each
 * callback puts its arguments into a bounded queue, and next waits up to 10 seconds for them,
 * which turns the asynchronous calls into ordered steps. The server answers from a temp JSON file
 * that write rewrites between steps, so one server can report either a newer version or the
 * current one. After the smart update is applied, the test checks that only pages the update holds
 * load from its directory.
 */
package com.uzmap.pkg.openapi.mam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.uzmap.pkg.BrowserShadow;
import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;
import com.uzmap.pkg.uzkit.service.update.UpdateService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class UpdateManagerTest {
    /**
     * Each helper takes its own answer before returning, so the queue holds at most one entry.
     * Capacity 4 only matters if callbacks arrive more than once.
     */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<Object[]>(4);
    private Process server;

    @After
    public void stopServer() {
        // Clearing the property and stopping the child keeps the server from leaking into later
        // tests.
        System.clearProperty(UpdateService.SERVER_PROPERTY);
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void checksAndAppliesUpdatesFromTheServer() throws Exception {
        EntranceActivity activity = BrowserShadow.launch();
        // without a server: an error
        Results rs = checkSmart();
        // With no server, both calls report status 0 and the check carries an error.
        assertEquals(0, rs.status);
        assertNotNull(rs.error);
        Object[] done = startSmart();
        assertFalse((Boolean) done[0]);
        assertEquals(0, ((Results) done[1]).status);

        File data = File.createTempFile("update", ".json");
        data.deleteOnExit();
        write(data, "1.1.0");
        // The server's stderr is discarded so it needs no reader. Its first stdout line ends with
        // the port, which becomes the server URL.
        server = new ProcessBuilder("python3", "stubs/update-server/update_server.py", "0", data.getPath())
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // readLine blocks until the server prints that line. If the server exits first, line is
        // null and substring fails.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty(UpdateService.SERVER_PROPERTY,
                "http://localhost:" + line.substring(line.lastIndexOf(' ') + 1));

        JSONObject answer = answer(check());
        assertTrue(answer.getBoolean("update"));
        assertEquals("1.1.0", answer.getString("version"));
        // The app (versionName 1.0) is told it is current when the server has no newer version.
        write(data, "1.0");
        assertFalse(answer(check()).getBoolean("update"));

        // The smart section, version 2, is still offered while the main version is back at 1.0.
        assertTrue(answer(checkSmart()).getBoolean("update"));
        done = startSmart();
        assertTrue((Boolean) done[0]);
        // a page of the app that the update holds loads from it, the others from the app
        View root = activity.getWindow().getDecorView();
        openWin(root, "update.html");
        // update.html exists in the smart folder, so it loads from the files dir's smartupdate
        // folder, where the applied update is read from.
        assertEquals("file://" + activity.getFilesDir() + "/smartupdate/update.html", BrowserShadow.top(root).getUrl());
        openWin(root, "a.html");
        assertEquals("file:///android_asset/widget/a.html", BrowserShadow.top(root).getUrl());
        // Once applied, the same smart update is not offered again.
        assertFalse(answer(checkSmart()).getBoolean("update"));
        assertFalse((Boolean) startSmart()[0]);
    }

    private static void openWin(View root, String url) {
        ((JsBridgeModule) shadowOf(BrowserShadow.top(root)).getJavascriptInterface(IdGenerator.getInterfaceName()))
                .E("api", "openWin", "{\"name\":\"" + url + "\",\"url\":\"" + url + "\"}");
        BrowserShadow.settle(root);
    }

    private static void write(File data, String version) throws Exception {
        // The smart folder is written into the data as an absolute path.
        String smart = new File("stubs/update-server/smart").getAbsolutePath();
        // The data file holds the main version plus a smart entry with version 2 and the folder
        // path.
        Files.write(data.toPath(), new JSONObject().put("version", version)
                .put("smart", new JSONObject().put("version", 2).put("dir", smart)).toString().getBytes());
    }

    private Results check() throws InterruptedException {
        UpdateManager.checkUpdate(new UpdateCallback() {
            @Override
            public void onResult(Results rs) {
                results.add(new Object[] {rs});
            }
        });
        return (Results) next()[0];
    }

    private Results checkSmart() throws InterruptedException {
        UpdateManager.checkSmartUpdate(new SmartUpdateCallback() {
            @Override
            public void onResult(Results rs) {
                results.add(new Object[] {rs});
            }
        });
        return (Results) next()[0];
    }

    private Object[] startSmart() throws InterruptedException {
        UpdateManager.startSmartUpdate(new SmartUpdateListener() {
            @Override
            public void onFinish(boolean applied, Results rs) {
                results.add(new Object[] {applied, rs});
            }
        });
        return next();
    }

    private Object[] next() throws InterruptedException {
        // poll returns null after 10 seconds with no answer, and that fails the test with the
        // message "no answer".
        Object[] r = results.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer", r);
        return r;
    }

    private static JSONObject answer(Results rs) throws Exception {
        // Any status other than 200 fails, with the result's error as the message. The body is
        // then parsed as JSON.
        assertEquals(rs.error, 200, rs.status);
        return new JSONObject(rs.data);
    }
}
