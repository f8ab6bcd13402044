/*
 * Keeps, for each activity, the Html5EventListeners added for it. init creates the single instance
 * once, and get returns null until then. The WeakHashMap holds activities weakly, so a list goes
 * once its activity is collected, and synchronized methods guard it.
 */
package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Holds the Html5EventListeners registered for each activity; an activity's listeners go with it.
 */
public final class APIEventCenter {

    private static APIEventCenter instance;

    private final WeakHashMap<Activity, List<Html5EventListener>> listeners = new WeakHashMap<Activity, List<Html5EventListener>>();

    public static synchronized void init(Application app) {
        if (instance == null) {
            instance = new APIEventCenter();
        }
    }

    public static APIEventCenter get() {
        return instance;
    }

    public synchronized void addEventListener(Activity activity, Html5EventListener listener) {
        List<Html5EventListener> list = listeners.get(activity);
        if (list == null) {
            list = new ArrayList<Html5EventListener>();
            listeners.put(activity, list);
        }
        // Adding the same listener twice keeps both entries.
        list.add(listener);
    }

    /** A copy, walked outside the lock. */
    public synchronized List<Html5EventListener> getEventListeners(Activity activity) {
        List<Html5EventListener> list = listeners.get(activity);
        // A new, empty list when none are registered, so callers need no null check.
        return list != null ? new ArrayList<Html5EventListener>(list) : new ArrayList<Html5EventListener>();
    }
}
