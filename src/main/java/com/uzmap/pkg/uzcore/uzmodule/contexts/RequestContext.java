package com.uzmap.pkg.uzcore.uzmodule.contexts;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * A request a page sends to the frame that shows it, answered through its callback.
 */
public class RequestContext extends UZModuleContext {
}
