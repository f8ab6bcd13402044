/*
 * Converts between URLs, file extensions and MIME types through Android's MimeTypeMap, with two
 * fixed overrides.
 */
package com.uzmap.pkg.uzcore;

import android.webkit.MimeTypeMap;

import com.uzmap.pkg.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Static MIME type lookup — delegates to Android MimeTypeMap.
 */
public final class MimeTypes {

    static final List<String> webExtensions = new ArrayList<>();
    static {
        webExtensions.add("js");
        webExtensions.add("css");
        webExtensions.add("html");
    }

    public static String getExtension(String url) {
        // MimeTypeMap gives an empty string when the URL has no extension, so the lowercased
        // result is not null.
        return MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
    }

    public static String extensionFromMime(String mime) {
        if (StringUtil.isEmpty(mime)) {
            // Both an empty MIME type and an unknown one fall back to the literal "file".
            return "file";
        }
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (ext == null) {
            ext = "file";
        }
        return ext;
    }

    public static String mimeTypeFromExtension(String ext) {
        // Matching is case-sensitive and ext must be non-null. Extensions other than these two can
        // map to null.
        if (ext.equals("3ga")) {
            return "audio/3gpp";
        } else if (ext.equals("js")) {
            return "text/javascript";
        }

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    public static boolean isWebFile(String ext) {
        return webExtensions.contains(ext);
    }

}
