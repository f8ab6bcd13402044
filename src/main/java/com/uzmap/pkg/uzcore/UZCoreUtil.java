package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Helpers of the engine: units, colours, CSS values, the keyboard, processes and hashes.
 */
public final class UZCoreUtil {

    /** A key for the activity instance, e.g. "com.app.Main@1b2c3d". */
    public static String activityToStr(Activity activity) {
        return activity.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(activity));
    }

    public static int dipToPix(int dip) {
        return ScreenConfig.getInstance().dpToPx(dip);
    }

    public static int pixToDip(int pix) {
        return ScreenConfig.getInstance().pxToDp(pix);
    }

    /** The device's UI mode: "tv", "car", "desk", "watch" or "normal". */
    public static String getUiMode() {
        Context context = AppRuntime.getInstance().getContext();
        UiModeManager manager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        switch (manager.getCurrentModeType()) {
            case Configuration.UI_MODE_TYPE_TELEVISION:
                return "tv";
            case Configuration.UI_MODE_TYPE_CAR:
                return "car";
            case Configuration.UI_MODE_TYPE_DESK:
                return "desk";
            case Configuration.UI_MODE_TYPE_WATCH:
                return "watch";
            default:
                return "normal";
        }
    }

    /** Hides the keyboard shown for view, or for the activity's focused view when view is null. */
    public static void hideSoftKeyboard(Context context, View view) {
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).getCurrentFocus();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Whether this process is the app's main one, named after its package. */
    public static boolean isMainProcess(Context app) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.pid == pid) {
                    return app.getPackageName().equals(p.processName);
                }
            }
        }
        return false;
    }

    /**
     * A CSS or Android colour: "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)", "rgba(r,g,b,a)" with
     * a from 0 to 1, "transparent" or a colour name. Anything else gives 0 (transparent).
     */
    public static int parseColor(String color) {
        Integer c = toColor(color);
        return c != null ? c : 0;
    }

    public static boolean isColor(String value) {
        return toColor(value) != null;
    }

    private static Integer toColor(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        try {
            if (s.startsWith("#") && s.length() == 4) {
                char r = s.charAt(1), g = s.charAt(2), b = s.charAt(3);
                s = "#" + r + r + g + g + b + b;
            } else if (s.startsWith("rgb")) {
                String[] p = s.substring(s.indexOf('(') + 1, s.indexOf(')')).split(",");
                int alpha = p.length > 3 ? Math.round(Float.parseFloat(p[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()),
                        Integer.parseInt(p[2].trim()));
            } else if ("transparent".equalsIgnoreCase(s)) {
                return Color.TRANSPARENT;
            }
            return Color.parseColor(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A CSS length ("20", "20px") in device pixels; "auto" fills the parent (MATCH_PARENT).
     * Anything unreadable gives 0.
     */
    public static int parseCssPixel(String value) {
        String v = value == null ? "" : value.trim().toLowerCase();
        if ("auto".equals(v)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (v.endsWith("px")) {
            v = v.substring(0, v.length() - 2).trim();
        }
        try {
            return Math.round(Float.parseFloat(v) * ScreenConfig.getInstance().density);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A CSS time as a number: "300ms" and "300" give 300, "0.3s" gives 300 (seconds become
     * milliseconds); anything unreadable gives 0.
     */
    public static double parseCssTime(String value) {
        String v = value == null ? "" : value.trim().toLowerCase();
        double factor = 1;
        if (v.endsWith("ms")) {
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("s")) {
            v = v.substring(0, v.length() - 1);
            factor = 1000;
        }
        try {
            return Double.parseDouble(v.trim()) * factor;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The SHA-1 of the text's UTF-8 bytes, as 40 lower-case hex digits. */
    public static String toSHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
