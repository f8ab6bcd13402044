package com.uzmap.pkg.uzcore.uzmodule.contexts;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * An action a page asks of the frame that shows it.
 */
public class ActionContext extends UZModuleContext {
}
