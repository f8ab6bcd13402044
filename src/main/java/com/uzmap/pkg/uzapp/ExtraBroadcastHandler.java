package com.uzmap.pkg.uzapp;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the broadcasts the app sends to its own receiver (UPExtraBridge): the app is brought to
 * the front with the broadcast's extras, which its pages get as an app intent.
 */
public final class ExtraBroadcastHandler {

    private static ExtraBroadcastHandler instance;

    public static synchronized ExtraBroadcastHandler getInstance() {
        if (instance == null) {
            instance = new ExtraBroadcastHandler();
        }
        return instance;
    }

    /** A running entrance activity gets the intent through onNewIntent; else it starts with it. */
    public void handle(Context context, Intent broadcast) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            return;
        }
        if (broadcast.getExtras() != null) {
            launch.putExtras(broadcast.getExtras());
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(launch);
    }
}
