package com.uzmap.pkg.common.util;

/**
 * Delayed tasks on the main thread; shares MainThreadPoster's Handler, so clear() drops them too.
 */
public final class MainHandler {

    public static boolean postDelayed(Runnable task, long delayMillis) {
        return MainThreadPoster.postDelayed(task, delayMillis);
    }
}
