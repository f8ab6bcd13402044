package com.uzmap.pkg.openapi;

import com.uzmap.pkg.uzcore.EventNameMap;

/**
 * Gets the HTML5 events of one name, once registered with APIEventCenter for an activity.
 */
public abstract class Html5EventListener {

    private final String eventName;

    public Html5EventListener(String eventName) {
        this.eventName = eventName;
    }

    public boolean matching(int eventCode) {
        return EventNameMap.getCode(eventName) == eventCode;
    }

    /** extra: the event's data. */
    public abstract void onReceive(WebViewProvider provider, Object extra);
}
