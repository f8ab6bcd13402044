package com.uzmap.pkg.uzapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.uzmap.pkg.uzcore.MimeTypes;

import java.io.File;

/**
 * Points an intent at a local file so another app can open it.
 */
public final class DataProvider {

    /**
     * Sets the intent's data and type. The file's content Uri from the media store is used when
     * it has one (with read access granted), else a file Uri; fileUri forces the file Uri. An
     * empty mimeType is guessed from the file's extension.
     */
    public static void setIntentData(Context context, Intent intent, String mimeType, File file,
            boolean fileUri) {
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MimeTypes.mimeTypeFromExtension(MimeTypes.getExtension(file.getName()));
        }
        Uri uri = fileUri ? null : contentUri(context, file);
        if (uri != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mimeType);
    }

    private static Uri contentUri(Context context, File file) {
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor c = context.getContentResolver().query(files, new String[] {MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[] {file.getAbsolutePath()}, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? Uri.withAppendedPath(files, String.valueOf(c.getLong(0))) : null;
        } finally {
            c.close();
        }
    }
}
