/*
 * Holds the enter and exit animations of one window change and sets their shared look: fill,
 * background color, interpolator, duration and which of the two draws on top. applyDefaults and
 * flip share the flipped flag, so a flipped pair keeps the exit animation above the enter one even
 * if applyDefaults runs afterwards.
 */
package com.uzmap.pkg.uzcore;

import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;

import com.uzmap.pkg.uzcore.external.AndroidVersion;

public class AnimationPair {

	public Animation enterAnimation, exitAnimation;

	/**
	 * Set by flip and never cleared; while true, applyDefaults leaves the z-order alone.
	 */
	private boolean flipped;

	public AnimationPair(Animation enter, Animation exit) {
		enterAnimation = enter;
		exitAnimation = exit;
	}

	public void applyDefaults() {
		enterAnimation.setFillEnabled(true);
		enterAnimation.setFillAfter(true);
		if (AndroidVersion.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			enterAnimation.setBackgroundColor(AndroidVersion.backgroundColor);
		}
		enterAnimation.setDetachWallpaper(false);
		enterAnimation.setInterpolator(new AccelerateDecelerateInterpolator());

		if (AndroidVersion.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			exitAnimation.setBackgroundColor(AndroidVersion.backgroundColor);
		}
		exitAnimation.setDetachWallpaper(false);
		exitAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Unflipped pairs draw the entering view above the leaving one; flip reverses this.
		if (!flipped) {
			enterAnimation.setZAdjustment(Animation.ZORDER_TOP);
			exitAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
		}
	}

	public void setDuration(long duration) {
		enterAnimation.setDuration(duration);
		exitAnimation.setDuration(duration);
	}

	public boolean isFlipped() {
		return flipped;
	}

	public void flip() {
		flipped = true;
		enterAnimation.setZAdjustment(Animation.ZORDER_NORMAL);
		exitAnimation.setZAdjustment(Animation.ZORDER_TOP);
	}
}
