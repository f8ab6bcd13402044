package com.uzmap.pkg.uzcore.uzmodule.internal;

/**
 * Attached to a web view by the frame that shows it, as the other end of its page's bridge.
 */
public interface ModuleBridge {
}
