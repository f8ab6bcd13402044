package com.uzmap.pkg.js;

import android.webkit.ConsoleMessage;

/**
 * The calls a page makes on the bridge object: require loads a module, E and ES call a module
 * method with and without arguments, A reads an attribute and G calls a built-in function by id.
 */
public interface JsBridgeInterface {

    String require(String jsface);

    String E(String jsobject, String jsmethod, String args);

    String ES(String jsobject, String jsmethod);

    String A(int attribute);

    String G(int funcId, String jsonParam);

    void onConsoleMessage(ConsoleMessage cm);
}
