package com.uzmap.pkg.openapi;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.uzcore.WebViewCore;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.view.ContentView;

import org.json.JSONObject;

/**
 * The app's pages embedded in another activity's layout. Their events go to the APIListener, and
 * HTML5 events also to the Html5EventListeners that APIEventCenter holds for the activity.
 */
public class SuperWebview extends ContentView {

    private final WebViewCore core;
    private final ViewClient client;

    /**
     * context must be the activity.
     */
    public SuperWebview(Context context) {
        super(context);
        client = new ViewClient(this);
        core = WebViewCore.getInstance((Activity) context);
        core.setContentView(this);
        core.setListener(client);
    }

    public void setAPIListener(APIListener listener) {
        client.setApiClient(listener);
    }

    /**
     * Opens the app's start page.
     */
    public void loadApp(AppConfigInfo config) {
        core.initDelegate(config);
    }

    /**
     * Sends the event to the pages that listen for it.
     */
    public void sendEventToHtml5(String eventName, JSONObject extra) {
        core.callJsWithData(eventName, extra);
    }
}
