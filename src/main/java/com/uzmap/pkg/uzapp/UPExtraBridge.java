/*
 * Handles broadcasts and opens finished DownloadManager downloads. The outer receiver hands every
 * broadcast to the ExtraBroadcastHandler singleton. register creates one DownloadReceiver for each
 * DownloadInfo that asks for notification. When a download completes, that receiver looks up the
 * local URI and media type of its download and starts a viewer activity for the file.
 */
package com.uzmap.pkg.uzapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import java.io.File;

public class UPExtraBridge extends BroadcastReceiver {

    public static class DownloadReceiver extends BroadcastReceiver {

        private final DownloadInfo info;

        public DownloadReceiver(DownloadInfo download) {
            info = download;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean complete = DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action);
            // The filter also admits the notification-click and view-downloads actions, but only
            // completion is acted on, and only when notification was requested.
            if (!info.notifyOnComplete || !complete) {
                return;
            }
            DownloadManager.Query query = new DownloadManager.Query();
            // The query uses this receiver's own download id and does not read an id from the
            // intent.
            query.setFilterById(info.downloadId);
            Cursor c = info.downloadManager.query(query);
            String localUri = null, mimeType = null;
            if (c.moveToFirst()) {
                localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                mimeType = c.getString(c.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
            }
            c.close();
            // A missing row or value leaves a null here, and the receiver stays registered.
            if (localUri == null || mimeType == null) {
                return;
            }
            // Open the finished download with a matching viewer
            Intent viewIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File download = new File(localUri.replace("file://", ""));
            DataProvider.setIntentData(context, viewIntent, mimeType, download, false);
            try {
                context.getApplicationContext().startActivity(viewIntent);
                // The receiver unregisters only after the viewer has started; if startActivity
                // throws, the trace is printed and the receiver stays registered.
                context.unregisterReceiver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Plain holder filled in by the caller; downloadManager has to be set whenever
     * notifyOnComplete is true, since the receiver queries it.
     */
    public static class DownloadInfo {

        public DownloadManager downloadManager;
        public long downloadId;
        public boolean notifyOnComplete;

    }

    /**
     * Each call with notifyOnComplete set registers a new receiver. It removes itself only after
     * opening the finished file.
     */
    public static void register(Context context, DownloadInfo info) {
        // Without notifyOnComplete, no receiver is registered.
        if (!info.notifyOnComplete) {
            return;
        }
        DownloadReceiver r = new DownloadReceiver(info);
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        downloadFilter.addAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        context.registerReceiver(r, downloadFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ExtraBroadcastHandler.getInstance().handle(context, intent);
    }

}
