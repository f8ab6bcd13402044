package com.uzmap.pkg.uzcore.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.LocalizedStrings;

import java.util.WeakHashMap;

/**
 * Debug bar at the bottom of an activity: its labels, the app id and the last console or
 * forbidden-access report. A tap is a Back press, which the back interceptor may take.
 */
public class StatusBar implements View.OnClickListener {

    private static final WeakHashMap<Activity, StatusBar> bars = new WeakHashMap<Activity, StatusBar>();

    private final Activity activity;
    private final TextView view;
    private StatusBarCallback interceptor;
    private String primary, secondary, appId, report;
    private boolean shown, paused;

    private StatusBar(Activity activity) {
        this.activity = activity;
        view = new TextView(activity);
        view.setBackgroundColor(0xCC000000);
        view.setTextColor(Color.WHITE);
        view.setMaxLines(3);
        view.setOnClickListener(this);
    }

    /**
     * One bar per activity.
     */
    public static StatusBar getInstance(Activity activity) {
        StatusBar bar = bars.get(activity);
        if (bar == null) {
            bar = new StatusBar(activity);
            bars.put(activity, bar);
        }
        return bar;
    }

    public void setLabels(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
        update();
    }

    public void setBackInterceptor(StatusBarCallback callback) {
        interceptor = callback;
    }

    public void setMode(boolean builtIn, String appId) {
        this.appId = appId;
        update();
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isShown() {
        return shown;
    }

    public void show() {
        activity.addContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        shown = true;
    }

    /**
     * While paused, reports are kept but not shown.
     */
    public void pause() {
        paused = true;
    }

    public void stop() {
        pause();
    }

    public void resume() {
        paused = false;
        update();
    }

    /**
     * A console message of the given log level.
     */
    public void report(int level, String tag, String message) {
        report = tag + ": " + message;
        update();
    }

    /**
     * A page at currentUrl was refused access to failingUrl.
     */
    public void report(String currentUrl, String failingUrl, String appId) {
        report = appId + ": " + currentUrl + " -x-> " + failingUrl;
        update();
    }

    private void update() {
        if (!paused) {
            view.setText(primary + " " + appId + (secondary != null ? " " + secondary : "")
                    + (report != null ? "\n" + report : ""));
        }
    }

    @Override
    public void onClick(View v) {
        if (interceptor == null || !interceptor.onBack()) {
            activity.onBackPressed();
        }
    }

    public interface StatusBarCallback {
        /** true when Back is taken and must go no further. */
        boolean onBack();
    }

    public static class StatusBarOptions {
        public String primary = LocalizedStrings.back;
        public String secondary;
        private final int flags;

        /**
         * flags bit 1 allows Back to pass through.
         */
        public StatusBarOptions(int flags) {
            this.flags = flags;
        }

        public boolean isBackAllowed() {
            return (flags & 1) != 0;
        }
    }
}
