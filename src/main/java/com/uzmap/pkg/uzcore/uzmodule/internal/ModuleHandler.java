package com.uzmap.pkg.uzcore.uzmodule.internal;

/**
 * Set on a web view by whoever opens its page, as the handler of that page's module calls.
 */
public interface ModuleHandler {
}
