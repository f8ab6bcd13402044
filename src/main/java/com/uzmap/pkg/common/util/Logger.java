package com.uzmap.pkg.common.util;

import android.util.Log;
import android.webkit.ConsoleMessage;

/**
 * The engine's log, written to logcat under one tag.
 */
public final class Logger {

    static final String TAG = "uzmap";

    public static void log(String msg) {
        log(Log.INFO, msg);
    }

    /** level is an android.util.Log level such as Log.ERROR. */
    public static void log(int level, String msg) {
        Log.println(level, TAG, String.valueOf(msg));
    }

    /** The android.util.Log level of a page's console message. */
    public static int levelOf(ConsoleMessage.MessageLevel level) {
        switch (level) {
            case ERROR:
                return Log.ERROR;
            case WARNING:
                return Log.WARN;
            case DEBUG:
                return Log.DEBUG;
            case TIP:
                return Log.VERBOSE;
            default:
                return Log.INFO;
        }
    }
}
