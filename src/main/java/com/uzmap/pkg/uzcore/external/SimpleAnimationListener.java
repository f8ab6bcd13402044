package com.uzmap.pkg.uzcore.external;

import android.view.animation.Animation;

/**
 * An animation listener that only cares about the end.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

	/** The animation has ended. */
	public abstract void onEnd();

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		onEnd();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
