package com.uzmap.pkg.uzkit.ui;

/**
 * Asks the frames to show their progress flag (FrameView.showFlagView); null hides it.
 */
public class FlagOptions {
}
