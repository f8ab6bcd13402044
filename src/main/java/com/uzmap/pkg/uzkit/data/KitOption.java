package com.uzmap.pkg.uzkit.data;

import com.uzmap.pkg.uzkit.config.KitOptions;

/** The kit's flag options as WebViewCore.applyOption takes them. */
public class KitOption extends KitOptions {
}
