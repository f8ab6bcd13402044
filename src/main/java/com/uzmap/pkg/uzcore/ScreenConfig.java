/*
 * Holds display measurements and app metadata in one lazily built object, plus static flags that
 * other code reads directly. The first getInstance(Context) call measures the display, creates the
 * AppInfoProvider, then sets sdkMode from the channel or the manifest version. The no-argument
 * getInstance returns null until that has happened. Measurements are taken once, so later rotation
 * or display changes are not reflected.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzapp.AppSettings;
import com.uzmap.pkg.uzcore.appinfo.AppInfoProvider;
import com.uzmap.pkg.uzcore.external.AndroidVersion;

public class ScreenConfig {
    /**
     * Stays -1 until setMode is called; isCompatMode counts only 0 and 2 as compat.
     */
    private static int mode = -1;
    private static ScreenConfig instance;
    private AppInfoProvider appInfo;
    private DisplayMetrics displayMetrics;
    public int densityDpi;
    public int screenHeight;
    public int screenWidth;
    public int touchSlop;
    public int navBarHeight;
    public float density;
    /**
     * Set only to true, by checkUzVersion during the first construction.
     */
    public static boolean sdkMode=false;
    /**
     * Starts from AppSettings at class load; initAppInfo can raise it to true, but nothing here
     * lowers it.
     */
    public static boolean isTv = AppSettings.isTvApp();

    private ScreenConfig(Context context) {
        this.initDisplay(context);
    }

    public static ScreenConfig getInstance() {
        return instance;
    }

    /**
     * Unsynchronized lazy creation: the first caller's context is used and later contexts are
     * ignored.
     */
    public static ScreenConfig getInstance(Context context) {
        if (null==instance) {
            instance = new ScreenConfig(context);
        }
        return instance;
    }

    public static void setMode(int newMode) {
        if (mode!=newMode) {
            mode = newMode;
        }
    }

    private void initDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.displayMetrics = new DisplayMetrics();
        // From API 17 the real metrics give the full display size including system bars; older
        // devices use getMetrics, which may report a smaller area.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(this.displayMetrics);
        }else{
            windowManager.getDefaultDisplay().getMetrics(this.displayMetrics);
        }

        this.screenHeight = this.displayMetrics.heightPixels;
        this.screenWidth = this.displayMetrics.widthPixels;
        this.density = this.displayMetrics.density;
        this.densityDpi = this.displayMetrics.densityDpi;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A fixed 45 dp converted to pixels and truncated, e.g. density 2.75 gives 123.75, stored
        // as 123.
        this.navBarHeight = (int) (45.0F * this.density);
        // checkUzVersion reads appInfo, so initAppInfo must run first.
        this.initAppInfo(context);
        this.checkUzVersion();
    }
    
    
    

    public static boolean isCompatMode() {
		return mode==2||mode==0;
    	
    }

    private void initAppInfo(Context context) {
        this.appInfo = new AppInfoProvider(context);
        if (AndroidVersion.sdkInt>=Build.VERSION_CODES.HONEYCOMB_MR2&& "tv".equals(UZCoreUtil.getUiMode())) {
            isTv = true;
        }

    }

    // Enables SDK mode for the "sdk" channel or when the "uz_version" meta-data is at least 1.2.
    private void checkUzVersion() {
        try {
            if ("sdk".equals(AppSettings.getChannel())) {
                sdkMode = true;
                return;
            }

            // Any failure, such as missing metaData, is swallowed by the catch and leaves sdkMode
            // unchanged.
            String version = this.appInfo.getApplicationInfo().metaData.getString("uz_version");
            if (!StringUtil.isEmpty(version)) {
                int[] parts = StringUtil.parseVersion(version);
                if (parts.length>=3) {
                    int major = parts[0];
                    int minor = parts[1];
                    // Needs at least three numbers from parseVersion; "1.2.0" and "2.0.0" enable
                    // SDK mode, "1.1.9" does not.
                    if (major==1&&minor>=2||major>1) {
                        sdkMode = true;
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    public String getConfigValue(String key) {
        return this.getAppInfo().getValue(key);
    }

    public int pxToDp(int px) {
        // Adding 0.49 before rounding pushes almost any fraction up, e.g. 3 px at density 2 gives
        // 1.5 + 0.49, rounded to 2 dp.
        return Math.round((float) px/ this.density +0.49F);
    }

    public int dpToPx(int dp) {
        // Ordinary rounding, e.g. 10 dp at density 1.5 gives 15 px.
        return Math.round((float) dp* this.density);
    }

    public AppInfoProvider getAppInfo() {
        return this.appInfo;
    }

    public PackageInfo getPackageInfo() {
        return this.getAppInfo().getPackageInfo();
    }

    public ApplicationInfo getApplicationInfo() {
        return this.getAppInfo().getApplicationInfo();
    }

    public String getDataDir() {
        return this.getApplicationInfo().dataDir;
    }

    public String getVersionName() {
        return this.getPackageInfo().versionName;
    }

    public int getVersionCode() {
        return this.getPackageInfo().versionCode;
    }

    public boolean isZeroVersion() {
        return "0.0.0".equals(this.getVersionName());
    }

    public boolean isDebugMode() {
        return this.getAppInfo().isDebugMode();
    }

    public boolean isReady() {
        return this.appInfo.isReady();
    }
}
