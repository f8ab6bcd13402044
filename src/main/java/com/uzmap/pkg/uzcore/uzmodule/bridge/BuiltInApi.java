/*
 * Carries out the built-in api calls a page makes over the bridge. Each exposed method first
 * parses the call into a params object on the calling thread, resolving its urls against the
 * calling page where it opens pages. It then posts the real work to the UI thread, which finds the
 * target (Widget, frame layout, drawer, window) by walking up from the page's content view at that
 * moment. The only state is the single progress indicator in progressDialog or progressBar, which
 * only UI-thread tasks touch through showProgress and hideProgressNow. attribute answers fixed
 * reads by numeric id for ModuleDispatcher.getAttribute.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.BaseFrameLayout;
import com.uzmap.pkg.uzcore.DialogConfig;
import com.uzmap.pkg.uzcore.DrawerFrame;
import com.uzmap.pkg.uzcore.EventNameMap;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.Widget;
import com.uzmap.pkg.uzcore.annotation.UzJavascriptMethod;
import com.uzmap.pkg.uzcore.bridge.JsonObjectWrapper;
import com.uzmap.pkg.uzcore.config.AppConfigInfo;
import com.uzmap.pkg.uzcore.external.AlertDialogs;
import com.uzmap.pkg.uzcore.external.DateTimePickers;
import com.uzmap.pkg.uzcore.external.JsonParams;
import com.uzmap.pkg.uzcore.external.LayoutToast;
import com.uzmap.pkg.uzcore.frame.FrameView;
import com.uzmap.pkg.uzcore.frame.RefreshFrameLayout;
import com.uzmap.pkg.uzcore.frame.ViewWidget;
import com.uzmap.pkg.uzcore.navigation.TabFrameConfig;
import com.uzmap.pkg.uzcore.uzmodule.APIModule;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.context.FrameGroupContext;
import com.uzmap.pkg.uzcore.uzmodule.context.ModuleCallback;
import com.uzmap.pkg.uzcore.uzmodule.context.Tab;
import com.uzmap.pkg.uzcore.uzmodule.context.UIMessage;
import com.uzmap.pkg.uzcore.uzmodule.context.WidgetContext;
import com.uzmap.pkg.uzcore.uzmodule.params.AlertContext;
import com.uzmap.pkg.uzcore.uzmodule.params.ContextBase;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzcore.uzmodule.params.PageTransitionContext;
import com.uzmap.pkg.uzcore.uzmodule.params.SlidePaneContext;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * The built-in "api" object of a page. Window calls act on the window the page is shown in (the
 * frame that stands directly in its Widget), frame calls on the nearest window frame around the
 * page; both run on the main thread. Page urls resolve against the calling page.
 */
public class BuiltInApi extends APIModule {

    /**
     * Set only while a "default" type progress dialog is showing. Because showProgress hides any
     * old indicator first, at most one of this and progressBar is non-null.
     */
    private Dialog progressDialog;

    /**
     * The horizontal bar that showProgress added to the window for the "page" type.
     * hideProgressNow detaches it from whatever parent it has then.
     */
    private View progressBar;

    public BuiltInApi(UZWebView webView) {
        super(webView);
        // Registers under "api", the same name ModuleDispatcher checks to send calls here instead
        // of to the ModuleManager.
        setModuleName(ModuleDispatcher.API);
    }

    private WebViewController page() {
        // The page's name, url, app config and content view are all read through this cast of the
        // module's web view.
        return (WebViewController) mWebView;
    }

    /** The call's arguments with its callback id, as the params classes parse them. */
    private static String raw(UZModuleContext ctx) {
        // Wraps the call as {"cbId": id, "arg": args}. Null args become an empty object, so the
        // params classes always find an "arg" object; for example, callback 3 with {url:"a.html"}
        // gives {"cbId":3,"arg":{"url":"a.html"}}.
        JSONObject args = ctx.get();
        return new JsonParams().putInt("cbId", ctx.getCallbackId())
                .putValue("arg", args != null ? args : new JSONObject()).toString();
    }

    private static JsonContext json(UZModuleContext ctx) {
        // The same envelope, parsed for the params classes that take a JsonContext:
        // TabFrameConfig, FrameGroupContext and WidgetContext.
        return JsonObjectWrapper.parse(raw(ctx));
    }

    private <T> T ancestor(Class<T> type) {
        // Starts at the content view's parent, so the content view itself never matches. The first
        // enclosing parent of the type wins, and null means none was found up to the root.
        for (ViewParent p = page().getContentView().getParent(); p != null; p = p.getParent()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        return null;
    }

    private ViewWidget window() {
        View v = page().getContentView();
        // Climbs until it reaches the view whose parent is a Widget. It stops with null when the
        // chain leaves View parents or ends first.
        while (v != null && !(v.getParent() instanceof Widget)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return (ViewWidget) v;
    }

    private <T extends ContextBase> T resolved(T params) {
        // Passing false means the url is treated as relative and rewritten against the page url
        // and widget info; a null or empty url is left alone. The same object comes back, so calls
        // can be chained.
        params.resolvePaths(false, page().getPageUrl(), page().getAppConfig().getWidgetInfo());
        return params;
    }

    String attribute(int id) {
        // Ids 0 to 7 map to app id, window name, page name, platform, OS release, model, frame
        // params and widget config JSON. Any other id gives "", while id 1 gives null when the
        // page is in no window.
        switch (id) {
        case 0:
            return page().getAppConfig().appId;
        case 1:
            ViewWidget w = window();
            return w != null ? w.getFrameName() : null;
        case 2:
            return page().getName();
        case 3:
            return "android";
        case 4:
            return Build.VERSION.RELEASE;
        case 5:
            return Build.MODEL;
        case 6:
            return ancestor(BaseFrameLayout.class).getParams();
        case 7:
            return ancestor(Widget.class).getWidgetConfigFromModule().getJsonString();
        default:
            return "";
        }
    }

    @UzJavascriptMethod
    public void openWin(UZModuleContext ctx) {
        // Paths are resolved on the calling thread before posting, so the url is fixed against the
        // page url of this call.
        final ContextBase p = resolved(new ContextBase(raw(ctx), mWebView));
        runOnUiThread(() -> ancestor(Widget.class).openWidget(window(), page(), p));
    }

    @UzJavascriptMethod
    public void closeWin(UZModuleContext ctx) {
        final ContextBase p = new ContextBase(raw(ctx), mWebView);
        runOnUiThread(() -> ancestor(Widget.class).switchWidget(window(), p));
    }

    @UzJavascriptMethod
    public void closeToWin(UZModuleContext ctx) {
        final ContextBase p = new ContextBase(raw(ctx), mWebView);
        runOnUiThread(() -> ancestor(Widget.class).pushWidget(window(), p));
    }

    /** name of the window, hidden, rect. */
    @UzJavascriptMethod
    public void setWinAttr(UZModuleContext ctx) {
        final PageTransitionContext p = new PageTransitionContext(raw(ctx), mWebView);
        runOnUiThread(() -> ancestor(Widget.class).routePageTransition(p));
    }

    @UzJavascriptMethod
    public void openSlidLayout(UZModuleContext ctx) {
        final SlidePaneContext p = resolved(new SlidePaneContext(raw(ctx), mWebView));
        runOnUiThread(() -> ancestor(Widget.class).openSlidePane(window(), page(), p));
    }

    /** type "left" or "right"; only a page in a slide layout has panes to open. */
    @UzJavascriptMethod
    public void openSlidPane(UZModuleContext ctx) {
        // Only the exact string "right" picks side 1; a missing or other type opens the left pane
        // (0).
        final int side = "right".equals(ctx.optString("type")) ? 1 : 0;
        runOnUiThread(() -> {
            // Looked up inside the UI task; with no enclosing DrawerFrame the call does nothing.
            DrawerFrame drawer = ancestor(DrawerFrame.class);
            if (drawer != null) {
                drawer.openPane(side);
            }
        });
    }

    @UzJavascriptMethod
    public void openTabLayout(UZModuleContext ctx) {
        final TabFrameConfig p = resolved(new TabFrameConfig(json(ctx), mWebView));
        // resolved rewrites only an object's own url, so each tab frame must be resolved
        // separately from the layout params.
        if (p.getTabBar() != null) {
            for (Tab t : p.getTabBar().frames) {
                resolved(t);
            }
        }
        runOnUiThread(() -> ancestor(Widget.class).openTabWidget(window(), page(), p));
    }

    private void sendBarMessage(UZModuleContext ctx, int type) {
        // The type tells the enclosing frame layout which bar part to set: 113 layout, 114 tab
        // bar, 115 selected tab, 117 navigation bar.
        final UIMessage msg = new UIMessage(raw(ctx), mWebView, type);
        runOnUiThread(() -> ancestor(BaseFrameLayout.class).handleMessage(msg));
    }

    /** title, hideNavigationBar, hideTabBar, animated. */
    @UzJavascriptMethod
    public void setTabLayoutAttr(UZModuleContext ctx) {
        sendBarMessage(ctx, 113);
    }

    @UzJavascriptMethod
    public void setTabBarAttr(UZModuleContext ctx) {
        sendBarMessage(ctx, 114);
    }

    /** index: the tab to select. */
    @UzJavascriptMethod
    public void setTabBarItemAttr(UZModuleContext ctx) {
        sendBarMessage(ctx, 115);
    }

    @UzJavascriptMethod
    public void setNavBarAttr(UZModuleContext ctx) {
        sendBarMessage(ctx, 117);
    }

    private FrameGroupContext group(UZModuleContext ctx) {
        // Shared by openFrameGroup and setFrameGroupIndex, so any frames an index call carries are
        // resolved too. A call without "frames" leaves the list null and skips the loop.
        FrameGroupContext g = new FrameGroupContext(json(ctx), mWebView);
        if (g.frames != null) {
            for (Tab t : g.frames) {
                resolved(t);
            }
        }
        return g;
    }

    @UzJavascriptMethod
    public void openFrameGroup(UZModuleContext ctx) {
        final FrameGroupContext g = group(ctx);
        runOnUiThread(() -> ancestor(BaseFrameLayout.class).openFrameGroup(page(), g));
    }

    /** name of the group, index of the page to show. */
    @UzJavascriptMethod
    public void setFrameGroupIndex(UZModuleContext ctx) {
        final FrameGroupContext g = group(ctx);
        runOnUiThread(() -> ancestor(BaseFrameLayout.class).setFrameGroupIndex(page(), g));
    }

    /** name, url, rect, hidden, bounces, frameOption of a frame of the window. */
    @UzJavascriptMethod
    public void openFrame(UZModuleContext ctx) {
        final PageTransitionContext p = resolved(new PageTransitionContext(raw(ctx), mWebView));
        runOnUiThread(() -> ancestor(BaseFrameLayout.class).openFrame(p));
    }

    /** name of the frame, else the calling one. */
    @UzJavascriptMethod
    public void closeFrame(UZModuleContext ctx) {
        final String name = ctx.optString("name");
        // An empty name falls back to the caller's own page name, so closeFrame() with no name
        // closes the calling frame.
        runOnUiThread(() -> ancestor(BaseFrameLayout.class).closeFrame(name.isEmpty() ? page().getName() : name));
    }

    /** name of the frame, hidden, rect. */
    @UzJavascriptMethod
    public void setFrameAttr(UZModuleContext ctx) {
        final PageTransitionContext p = new PageTransitionContext(raw(ctx), mWebView);
        runOnUiThread(() -> ancestor(BaseFrameLayout.class).setFrameAttr(p));
    }

    /** Turns pulling to refresh on for the page's frame; a header set on it gets the call's params. */
    @UzJavascriptMethod
    public void setRefreshHeaderInfo(UZModuleContext ctx) {
        // The call context itself is handed over, not parsed into a params object first.
        runOnUiThread(() -> ancestor(RefreshFrameLayout.class).setRefreshInfo(ctx));
    }

    /** name, primary and secondary (frame params), layout (the primary frame's rect). */
    @UzJavascriptMethod
    public void openPaneWin(UZModuleContext ctx) {
        final WidgetContext p = resolved(new WidgetContext(json(ctx), mWebView));
        // primary and secondary are separate ContextBase objects, so each needs its own path
        // resolution; an absent one stays null.
        if (p.primary != null) {
            resolved(p.primary);
        }
        if (p.secondary != null) {
            resolved(p.secondary);
        }
        runOnUiThread(() -> ancestor(Widget.class).openPaneWidget(window(), page(), p));
    }

    /** id of the app page, wgtParam; the callback gets what the page returns when it closes. */
    @UzJavascriptMethod
    public void openWidget(UZModuleContext ctx) {
        final ModuleCallback cb = new ModuleCallback(raw(ctx), mWebView);
        runOnUiThread(() -> {
            // The page is created by the target id with "widget"; attaching cb lets the opener's
            // callback receive what the page returns on close.
            AppConfigInfo config = AppConfigInfo.createWithName(cb.targetName, "widget");
            config.callback = cb;
            mEngine.openPage(config, true);
        });
    }

    /** id of the app page (else the current one), retData, silent (no animation). */
    @UzJavascriptMethod
    public void closeWidget(UZModuleContext ctx) {
        final ModuleCallback req = new ModuleCallback(raw(ctx), mWebView);
        // The close request itself carries the target id and retData; "silent" is read from the
        // same call.
        runOnUiThread(() -> mEngine.closeWidget(req, req.optBoolean("silent")));
    }

    @UzJavascriptMethod
    public void alert(UZModuleContext ctx) {
        // The last argument picks the dialog kind for AlertContext: 0 here, 1 for confirm, 2 for
        // prompt.
        final AlertContext a = new AlertContext(raw(ctx), mWebView, 0);
        runOnUiThread(() -> AlertDialogs.showAlertWithCancel(a));
    }

    @UzJavascriptMethod
    public void confirm(UZModuleContext ctx) {
        final AlertContext a = new AlertContext(raw(ctx), mWebView, 1);
        runOnUiThread(() -> AlertDialogs.showListChoice(a));
    }

    @UzJavascriptMethod
    public void prompt(UZModuleContext ctx) {
        final AlertContext a = new AlertContext(raw(ctx), mWebView, 2);
        runOnUiThread(() -> AlertDialogs.showPromptInput(a));
    }

    /** type "date", "time" or "date_time"; the callback gets year, month, day, hour, minute. */
    @UzJavascriptMethod
    public void openPicker(final UZModuleContext ctx) {
        String type = ctx.optString("type");
        // "time" gives 1 and "date_time" gives 2; "date", a missing type or any other value gives
        // 0.
        final int mode = "time".equals(type) ? 1 : "date_time".equals(type) ? 2 : 0;
        // The picker starts at the current date and time. The answer goes to the original ctx,
        // which is final so the listener can reach it after the user picks.
        runOnUiThread(() -> DateTimePickers.createPicker(getContext(), mode, Calendar.getInstance(),
                (year, month, day, hour, minute) -> ctx.success(new JsonParams().putInt("year", year)
                        .putInt("month", month).putInt("day", day).putInt("hour", hour)
                        .putInt("minute", minute).toJson(), true)).show());
    }

    /** msg, duration (ms), location "top", "middle" or "bottom", global (a system toast). */
    @UzJavascriptMethod
    public void toast(UZModuleContext ctx) {
        final LayoutToast.ToastOptions o = new LayoutToast.ToastOptions(ctx.optBoolean("global"));
        o.text = ctx.optString("msg");
        // With no duration given the toast stays 2000 ms.
        o.duration = ctx.optInt("duration", 2000);
        String location = ctx.optString("location");
        // "top" gives 2 and "middle" gives 1; "bottom", a missing location or any other value
        // gives 0.
        o.gravity = "top".equals(location) ? 2 : "middle".equals(location) ? 1 : 0;
        // The toast is placed in the nearest RelativeLayout above the page.
        runOnUiThread(() -> LayoutToast.obtain(ancestor(RelativeLayout.class), o).displayToast());
    }

    /**
     * type "default" (a dialog: title, text, modal) or "page" (a bar at the top of the window:
     * color, height).
     */
    @UzJavascriptMethod
    public void showProgress(UZModuleContext ctx) {
        // Built on the calling thread; a null config means the UI task only hides the current
        // indicator.
        final DialogConfig config = DialogConfig.fromOptions(true, ctx);
        runOnUiThread(() -> {
            // Hiding first keeps at most one indicator, so repeated showProgress calls replace
            // rather than stack.
            hideProgressNow();
            if (config == null) {
                return;
            }
            if (config.isTextType()) {
                ProgressDialog d = new ProgressDialog(getContext());
                d.setTitle(config.title);
                d.setMessage(config.text);
                // A modal dialog cannot be cancelled by the user; a non-modal one can.
                d.setCancelable(!config.modal);
                d.show();
                progressDialog = d;
            } else {
                ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                bar.setIndeterminate(true);
                bar.setIndeterminateTintList(ColorStateList.valueOf(config.color));
                ((ViewGroup) window()).addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        UZModuleContext.dipToPix(config.height)));
                // Kept so hideProgressNow can later find and detach this bar.
                progressBar = bar;
            }
        });
    }

    @UzJavascriptMethod
    public void hideProgress(UZModuleContext ctx) {
        runOnUiThread(this::hideProgressNow);
    }

    /**
     * Safe to call repeatedly: each branch checks for null, and the second call finds nothing to
     * hide.
     */
    private void hideProgressNow() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (progressBar != null && progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        // Cleared even if the bar was already detached, so a stale view is not kept.
        progressBar = null;
    }

    /** name of the event; the callback gets each one, with its extra. */
    @UzJavascriptMethod
    public void addEventListener(UZModuleContext ctx) {
        final EventContext e = new EventContext(raw(ctx), mWebView);
        // a tab window keeps only its bar and key listeners; the page's frame keeps the others
        runOnUiThread(() -> {
            // A false return means the frame layout did not take the listener, so the page's
            // FrameView gets it instead.
            if (!ancestor(BaseFrameLayout.class).addEventListener(e)) {
                ancestor(FrameView.class).addEventListener(e);
            }
        });
    }

    /** name and extra of an HTML5 event: the app's listeners get it, then the pages that listen. */
    @UzJavascriptMethod
    public void sendEvent(UZModuleContext ctx) {
        final EventContext e = new EventContext(raw(ctx), mWebView);
        // The calling page goes along as the sender, and the engine delivers the event to the
        // listeners.
        runOnUiThread(() -> mEngine.onHtml5Event(page(), e));
    }

    @UzJavascriptMethod
    public void removeEventListener(UZModuleContext ctx) {
        // The name is mapped to an event type on the calling thread. Removal then matches that
        // type and this web view, so only this page's listener of that type goes.
        final int type = EventNameMap.getType(ctx.optString("name"));
        runOnUiThread(() -> {
            // Same order as addEventListener: the frame layout first, then the FrameView when the
            // layout reports it did not handle it.
            if (!ancestor(BaseFrameLayout.class).removeEventListener(type, mWebView)) {
                ancestor(FrameView.class).removeEventListener(type, mWebView);
            }
        });
    }

    @Override
    protected void onClean() {
        // Runs when ModuleDispatcher.clean is called, so a page being cleaned up leaves no dialog
        // or bar behind.
        runOnUiThread(this::hideProgressNow);
    }
}
