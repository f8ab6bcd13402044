package com.uzmap.pkg.uzkit.config;

import com.uzmap.pkg.uzkit.ui.FlagOptions;

/** The flag options the kit hands to the frames (Widget.applyOption). */
public class KitOptions extends FlagOptions {
}
