/*
 * Hosts the app engine in one activity. onCreate boots the runtime and takes the WebViewCore
 * instance. It installs one ContentView as both the activity's content and the core's, and
 * registers this activity as the core's page listener. It then loads the config off the startup
 * path. Lifecycle, result, permission and new-intent callbacks are forwarded to the core and the
 * runtime. The core calls back through the request and deliver methods to change window flags,
 * orientation and views, to read sizes or to finish the activity.
 */
package com.uzmap.pkg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.widget.Toast;

import com.uzmap.pkg.openapi.WebViewProvider;
import com.uzmap.pkg.uzcore.AnimationPair;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.WebViewCore;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.config.ConfigCallback;
import com.uzmap.pkg.uzcore.external.AlertDialogs;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.view.ContentView;
import com.uzmap.pkg.uzcore.view.CustomView;

/**
 * The launcher activity: hosts the engine's content view and answers the page requests it can.
 */
public class EntranceActivity extends Activity implements WebViewCore.PageListener {

    private AppRuntime runtime;
    private WebViewCore core;
    private ContentView content;
    private CustomView customView;
    /**
     * Set by onPause and cleared by the next onResume, so resumeKit runs only on a resume that
     * follows a pause, never on the first resume after onCreate.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runtime = AppRuntime.getInstance();
        runtime.dispatchActivityCreate(this);
        runtime.startupProcess();
        runtime.bootKit();
        WebViewCore.markBusy();
        core = WebViewCore.getInstance(this);
        content = new ContentView(this);
        setContentView(content);
        // The core draws into the same view the activity shows, and requestVisualHeight and
        // requestVisualWidth measure it.
        core.setContentView(content);
        core.setListener(this);
        // The config arrives later through the callback; the core's delegate is set up only on
        // success, and on failure the error text is shown as a long toast.
        runtime.loadConfigAsync(new ConfigCallback() {

            @Override
            public void onConfigLoaded(boolean success, AppConfigInfo config, String error) {
                if (success) {
                    core.initDelegate(config);
                } else {
                    Toast.makeText(EntranceActivity.this, error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        runtime.dispatchActivityResume(this);
        core.onResume();
        if (paused) {
            runtime.resumeKit();
            paused = false;
        }
    }

    @Override
    protected void onPause() {
        // The core and the kit are paused before the runtime hears of the pause, and the
        // platform's onPause runs last; onResume runs in the reverse order, platform first.
        core.onPause();
        paused = true;
        runtime.pauseKit();
        runtime.dispatchActivityPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        core.onStop();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // WebViewCore does the Back handling: the window goes back, or closing the root page
        // asks to finish the app.
        core.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The core is torn down before the runtime is told the activity is finishing.
        core.onDestroy();
        runtime.dispatchActivityFinish(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        core.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        core.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        core.dispatchIntent(intent);
    }

    @Override
    public boolean requestFinishApp(boolean forceFinish) {
        // forceFinish is not read: any request finishes this activity and is answered true.
        finish();
        return true;
    }

    @Override
    public boolean requestOrientation(int orientation) {
        setRequestedOrientation(orientation);
        return true;
    }

    @Override
    public boolean requestStartActivity(Intent intent, int requestCode, boolean useDefault) {
        // useDefault is not read; the outcome returns through onActivityResult, which hands it to
        // the core with the same request code.
        startActivityForResult(intent, requestCode);
        return true;
    }

    @Override
    public boolean requestKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return true;
    }

    @Override
    public int requestVisualHeight(boolean applyDip) {
        // The content view's height in pixels, 0 until it has been laid out; with applyDip it is
        // converted by UZCoreUtil.pixToDip.
        int height = content.getHeight();
        return applyDip ? UZCoreUtil.pixToDip(height) : height;
    }

    @Override
    public int requestVisualWidth(boolean applyDip) {
        int width = content.getWidth();
        return applyDip ? UZCoreUtil.pixToDip(width) : width;
    }

    // Of the requests below, those answering false are not served by this activity.

    @Override
    public void onReceivedPageTitle(WebViewProvider webView, String title) {
    }

    @Override
    public boolean requestScreenSecure(boolean secure) {
        // setFlags with FLAG_SECURE as the mask changes only that bit: passing 0 clears it and
        // passing FLAG_SECURE sets it. requestFullScreen uses the same pattern for
        // FLAG_FULLSCREEN.
        getWindow().setFlags(secure ? WindowManager.LayoutParams.FLAG_SECURE : 0, WindowManager.LayoutParams.FLAG_SECURE);
        return true;
    }

    @Override
    public boolean requestShouldForbiddenAccess(String param1, String param2, String param3) {
        return false;
    }

    @Override
    public void deliverProgressChanged(WebViewProvider webview, int newProgress) {
    }

    @Override
    public void deliverPageFinished(WebViewProvider webview, String url) {
    }

    @Override
    public void deliverPageStarted(WebViewProvider webview, String url, Bitmap bm) {
    }

    @Override
    public void deliverJsError(String message) {
    }

    @Override
    public void deliverConsoleMessage(ConsoleMessage msg) {
    }

    @Override
    public boolean deliverReceivedError(WebViewController view, int errorCode, String description, String failingUrl) {
        return false;
    }

    @Override
    public void deliverHtml5Event(WebViewController view, int eventType, Object extra) {
    }

    @Override
    public boolean requestShouldOverrideUrlLoading(WebViewProvider view, String url) {
        return false;
    }

    @Override
    public boolean requestNativeAccess(WebViewProvider view, UZModuleContext context) {
        return false;
    }

    @Override
    public boolean requestShowCustomView(CustomView view, int requestedOrientation) {
        // Only the latest shown view is kept, so requestHideCustomView can detach it later; the
        // answer is that of requestOrientation, which is always true.
        customView = view;
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return requestOrientation(requestedOrientation);
    }

    @Override
    public void requestAppidle(boolean pause, int code) {
    }

    @Override
    public boolean requestRemoveLaunchView(boolean animate, AnimationPair ap) {
        return false;
    }

    @Override
    public boolean requestShowLaunchView(boolean animate, AnimationPair ap) {
        return false;
    }

    @Override
    public boolean requestHideCustomView() {
        // Null when no view is shown or it has already been hidden; the answer is then false and
        // nothing changes.
        if (customView == null) {
            return false;
        }
        ((ViewGroup) customView.getParent()).removeView(customView);
        customView = null;
        return true;
    }

    @Override
    public boolean requestAppInImmerseState() {
        return false;
    }

    @Override
    public boolean requestRebootApp(String appId) {
        // recreate rebuilds this activity, running onDestroy and then onCreate again, which
        // reboots the runtime and reloads the config; appId is not read.
        recreate();
        return true;
    }

    @Override
    public boolean requestFullScreen(boolean on, boolean func) {
        getWindow().setFlags(on ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return true;
    }

    @Override
    public boolean requestForceFinishAppWidthAlert(String cancelLabels, String contentText, String acceptLabels) {
        // The dialog has no title; only the positive button finishes the app, and this method
        // answers true at once, before the user has chosen.
        AlertDialogs.DialogOptions options = AlertDialogs.newOptions(null, contentText)
                .setPositiveText(acceptLabels).setNegativeText(cancelLabels);
        AlertDialogs.showOptionsDialog(this, options, (which, text) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                requestFinishApp(true);
            }
        });
        return true;
    }

    @Override
    public void onFirstPageFinish() {
    }

    @Override
    public boolean requestHandlderIntent(int flag) {
        return false;
    }
}
