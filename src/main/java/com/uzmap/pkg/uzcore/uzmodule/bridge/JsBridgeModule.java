/*
 * Exposes Java modules to page scripts in a UZWebView. Each @JavascriptInterface entry point
 * (require, E, ES, A, G) checks the current page URL through isAllowed, then hands the work to the
 * ModuleDispatcher built in the constructor. Results go back to JavaScript as strings, and refusal
 * or failure comes back as null or an empty string. Console messages, activity results, state
 * changes and cleanup are forwarded to the engine or the dispatcher.
 */
package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Intent;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;

import com.uzmap.pkg.common.util.Logger;
import com.uzmap.pkg.js.JsBridgeInterface;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.LocalizedStrings;
import com.uzmap.pkg.uzcore.security.AccessPolicy;
import com.uzmap.pkg.uzcore.external.IdGenerator;
import com.uzmap.pkg.uzcore.external.WebErrorPages;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

// JavaScript 到 Java 的桥梁
public class JsBridgeModule extends UZModule implements JsBridgeInterface {

    private AccessPolicy accessPolicy;

    public JsBridgeModule(UZWebView webView) {
        super(webView);
        setModuleName(IdGenerator.moduleName());
        dispatcher = new ModuleDispatcher(webView, this);
        // The view passed in must also be a WebViewController, or this cast throws
        // ClassCastException.
        accessPolicy = ((WebViewController) webView).getAppConfig().getAccessPolicy();
    }

    private void logSecurityException(SecurityException e) {
        e.printStackTrace();
    }

    // Checks the page against the access policy and the engine's API block list
    private boolean isAllowed(String jsobject, String jsmethod) {

        final String pageUrl = mWebView.getPageUrl();

        boolean allow = accessPolicy.allowsAll();
        if (!allow) {
            if (accessPolicy.isLocalOnly()) {
                // In local-only mode any URL starting with "http" is refused, which covers https
                // too, while file and other schemes pass.
                allow = !pageUrl.startsWith("http");
            } else {
                allow = accessPolicy.allows(pageUrl);
            }
        }

        if (!allow) {
            return false;
        }

        // Even a page the policy accepts is refused if the engine blocks this object and method
        // for that URL.
        return !mEngine.isApiBlocked(pageUrl, jsobject, jsmethod);
    }

    private ModuleDispatcher dispatcher;

    boolean isValid() {
        return valid();
    }

    @JavascriptInterface
    @Override
    public String require(final String jsface) {
        final String result = dispatcher.loadModule(jsface);
        // A null or "error:"-prefixed result is logged but still returned unchanged.
        if (result == null || result.startsWith("error:")) {
            logMessage(jsface, result);
        }
        return result;
    }

    @JavascriptInterface
    @Override
    public String E(final String jsobject, final String jsmethod,
            final String args) {
        // A refused call yields null before any context is built or module is reached.
        if (!isAllowed(jsobject, jsmethod)) {
            return null;
        }

        Object ret = null;
        UZModuleContext ctx = new UZModuleContext(args, mWebView);
        try {
            ret = dispatcher.invoke(jsobject, jsmethod, ctx);
        } catch (SecurityException e) {
            logSecurityException(e);
        }
        // Only ModuleResult values are quoted back; other return types, null, or a caught
        // SecurityException give JavaScript null.
        if (ret != null && ret instanceof ModuleResult) {
            return ((ModuleResult) ret).quote();
        }

        return null;
    }

    @JavascriptInterface
    @Override
    public String ES(final String jsobject, final String jsmethod) {
        // An invalid module answers "" before the policy check, unlike the null returned on
        // refusal.
        if (!valid()) {
            return "";
        }

        if (!isAllowed(jsobject, jsmethod)) {
            return null;
        }

        // Invoked with no UZModuleContext, unlike E; a non-null result is sent back through
        // toString().
        Object ret = dispatcher.invoke(jsobject, jsmethod, null);
        if (ret != null) {
            return ret.toString();
        }
        return "";
    }

    @JavascriptInterface
    @Override
    public String A(final int attribute) {
        // Every attribute read is checked under the fixed pair "api"/"attribute", whatever the id.
        if (!isAllowed("api", "attribute")) {
            return "";
        }

        return dispatcher.getAttribute(attribute);
    }

    @JavascriptInterface
    @Override
    public String G(final int funcId, final String jsonParam) {
        // The method name checked against the policy comes from AnimationTypes.nameOf(funcId), so
        // blocking applies per function id.
        if (!isAllowed("api", AnimationTypes.nameOf(funcId))) {
            return null;
        }

        ValueResult ret = null;
        try {
            ret = dispatcher.callApi(funcId, jsonParam);
        } catch (SecurityException e) {
            logSecurityException(e);
        }
        if (ret != null) {
            return ret.quote();
        }

        return null;
    }

    @Override
    public void onConsoleMessage(ConsoleMessage cm) {
        String msg = WebErrorPages.formatConsoleMessage(cm);
        mEngine.onConsoleMessage(Logger.levelOf(cm.messageLevel()),
                msg, cm);
    }

    public void logMessage(final String tag, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mEngine != null) {
                    // With a message the log reads tag, a space, then the message; with null the
                    // localized unbound text is appended straight to the tag. The engine is
                    // checked when the task runs on the UI thread.
                    mEngine.logError((message != null ? tag + " " + message : tag
                            + LocalizedStrings.moduleUnboundMessage()));
                }
            }
        });
    }

    public void notifyState(boolean usable, String reason) {
        dispatcher.setState(usable, reason);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatcher.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onClean() {
        dispatcher.clean();
    }
}
