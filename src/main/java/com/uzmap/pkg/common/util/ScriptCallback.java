package com.uzmap.pkg.common.util;

import android.webkit.ValueCallback;

/**
 * Gets the value of a script evaluated in a page.
 */
public interface ScriptCallback extends ValueCallback<String> {
}
