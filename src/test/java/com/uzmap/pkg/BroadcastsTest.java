/*
 * Robolectric tests for how the app reacts to broadcasts: UPExtraBridge opening a finished
 * download, DataProvider choosing an intent's data URI, and a foreign broadcast relaunching
 * EntranceActivity and reaching a page that listens for appintent. send delivers a broadcast and
 * then idles the main looper, so registered receivers have run before the assertions. The Media
 * provider answers the media-store query that DataProvider makes, giving id 7 only for
 * /sdcard/a.pdf.
 */
package com.uzmap.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.uzmap.pkg.uzapp.DataProvider;
import com.uzmap.pkg.uzapp.UPExtraBridge;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.uzmodule.bridge.JsBridgeModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** Job 13: a finished download is opened; other broadcasts bring the app to the front. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserShadow.class)
public class BroadcastsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // Under Robolectric sendBroadcast only queues the delivery; idling the main looper runs
        // the receivers.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheFinishedDownload() {
        File file = new File(app.getFilesDir(), "report.pdf");
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        UPExtraBridge.DownloadInfo info = new UPExtraBridge.DownloadInfo();
        info.downloadManager = dm;
        // The id from enqueue is what the receiver matches against; the destination and MIME type
        // are what the view intent is expected to carry.
        info.downloadId = dm.enqueue(new DownloadManager.Request(Uri.parse("http://localhost/report.pdf"))
                .setDestinationUri(Uri.fromFile(file)).setMimeType("application/pdf"));
        info.notifyOnComplete = true;
        UPExtraBridge.register(app, info);

        // A click on the download notification must start no activity.
        send(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        assertNull(shadowOf(app).getNextStartedActivity());
        send(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // the receiver is gone once the file is open
        send(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The media store: file 7 is /sdcard/a.pdf. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            // args[0] is the path bound into the selection; any other path gets an empty cursor,
            // which makes DataProvider fall back to the file URI.
            if ("/sdcard/a.pdf".equals(args[0])) {
                c.addRow(new Object[] {7L});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void dataProviderPrefersTheMediaStoresUri() {
        Robolectric.buildContentProvider(Media.class).create("media");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An empty MIME type leaves the type to be worked out from the file; for a.pdf the test
        // expects application/pdf.
        DataProvider.setIntentData(app, intent, "", new File("/sdcard/a.pdf"), false);
        assertEquals("content://media/external/file/7", intent.getData().toString());
        assertEquals("application/pdf", intent.getType());
        // The read grant lets the app that opens the intent read the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // With the last argument true the file URI is used even though the media store knows the
        // file.
        DataProvider.setIntentData(app, intent, "application/pdf", new File("/sdcard/a.pdf"), true);
        assertEquals("file:///sdcard/a.pdf", intent.getData().toString());
        // b.txt is unknown to the media store, so the empty cursor leads to a file URI.
        DataProvider.setIntentData(app, intent, "text/plain", new File("/sdcard/b.txt"), false);
        assertEquals("file:///sdcard/b.txt", intent.getData().toString());
    }

    @Test
    public void otherBroadcastsReachThePagesAsAppIntent() throws Exception {
        EntranceActivity activity = BrowserShadow.launch();
        JsBridgeModule bridge = (JsBridgeModule) shadowOf(BrowserShadow.top(activity.getWindow().getDecorView()))
                .getJavascriptInterface(IdGenerator.getInterfaceName());
        // Registers a page listener for appintent with callback id 3 through the bridge's
        // E(module, method, json) entry.
        bridge.E("api", "addEventListener", "{\"cbId\":3,\"arg\":{\"name\":\"appintent\"}}");

        // onReceive is called directly with an action the app does not handle itself, so the
        // broadcast counts as an app intent.
        new UPExtraBridge().onReceive(app, new Intent("com.example.PUSH").putExtra("msg", "hi"));
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(EntranceActivity.class.getName(), launch.getComponent().getClassName());
        // SINGLE_TOP makes the running activity take the intent in onNewIntent instead of a new
        // instance being created.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        BrowserShadow.scripts.clear();
        activity.onNewIntent(launch);
        // The intent's extras reach the page as the JSON argument of callback 3.
        assertTrue(BrowserShadow.scripts.contains("api.cb(3,{\"msg\":\"hi\"},null,false);"));
    }
}
