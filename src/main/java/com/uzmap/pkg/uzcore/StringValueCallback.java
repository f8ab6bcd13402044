package com.uzmap.pkg.uzcore;

import android.webkit.ValueCallback;

/**
 * Shortcut for {@code ValueCallback<String>}.
 */
public abstract class StringValueCallback implements ValueCallback<String> {
}
