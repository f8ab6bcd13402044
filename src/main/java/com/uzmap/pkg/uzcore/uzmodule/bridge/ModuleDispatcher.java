package com.uzmap.pkg.uzcore.uzmodule.bridge;

import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WebViewController;
import com.uzmap.pkg.uzcore.uzmodule.APIModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.ModuleFactory;
import com.uzmap.pkg.uzcore.uzmodule.ModuleManager;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Method;

import org.json.JSONArray;

/**
 * Routes a page's bridge calls: the object "api" to the built-in functions (BuiltInApi), any other
 * object to the app's module of that name in the web view's ModuleManager. A module method is a
 * public method marked as ModuleFactory.isExposed that takes one UZModuleContext, named as the page
 * calls it. While the bridge is not usable (setState) every call is refused.
 */
public class ModuleDispatcher {

    static final String API = "api";

    private final UZWebView webView;

    private final BuiltInApi api;

    private boolean usable = true;

    private String reason;

    public ModuleDispatcher(UZWebView webView, JsBridgeModule bridge) {
        this.webView = webView;
        api = new BuiltInApi(webView);
    }

    private ModuleManager modules() {
        return ((WebViewController) webView).getModuleManager();
    }

    /**
     * The names of the module's methods as a JSON array, null when there is no such module, or
     * "error:" and the reason while the bridge is not usable.
     */
    public String loadModule(String name) {
        if (!usable) {
            return "error:" + reason;
        }
        UZModule module = API.equals(name) ? api : modules().getModule(name);
        if (module == null) {
            return null;
        }
        JSONArray names = new JSONArray();
        for (Method m : module.getClass().getMethods()) {
            if (ModuleFactory.isExposed(m)) {
                names.put(m.getName());
            }
        }
        return names.toString();
    }

    /**
     * The method's result, null when it has none or the call is refused. A call without arguments
     * (ES) gets an empty context.
     */
    public Object invoke(String module, String method, UZModuleContext ctx) {
        if (!usable) {
            return null;
        }
        if (ctx == null) {
            ctx = new UZModuleContext((JsonContext) null, webView);
        }
        return API.equals(module) ? ModuleFactory.call(api, method, ctx)
                : modules().invoke(module, method, ctx);
    }

    /** Calls api function funcId (AnimationTypes.nameOf) with jsonParam. */
    public ValueResult callApi(int funcId, String jsonParam) {
        String name = AnimationTypes.nameOf(funcId);
        Object ret = name != null ? invoke(API, name, new APIModuleContext(jsonParam, webView)) : null;
        return ret instanceof ValueResult ? (ValueResult) ret : null;
    }

    public String getAttribute(int attribute) {
        return api.attribute(attribute);
    }

    public void setState(boolean usable, String reason) {
        this.usable = usable;
        this.reason = reason;
    }

    public void clean() {
        api.onClean();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        api.onActivityResult(requestCode, resultCode, data);
    }
}
