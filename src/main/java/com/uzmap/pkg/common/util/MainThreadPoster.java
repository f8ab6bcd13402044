package com.uzmap.pkg.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread through one Handler on the main Looper.
 */
public final class MainThreadPoster {

    private static Handler handler;

    static synchronized Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public static boolean post(Runnable task) {
        return handler().post(task);
    }

    public static boolean postDelayed(Runnable task, long delayMillis) {
        return handler().postDelayed(task, delayMillis);
    }

    public static void removeCallbacks(Runnable task) {
        handler().removeCallbacks(task);
    }

    /** Runs the task at once when called on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            post(task);
        }
    }

    /** Drops every task still waiting. */
    public static void clear() {
        handler().removeCallbacksAndMessages(null);
    }
}
