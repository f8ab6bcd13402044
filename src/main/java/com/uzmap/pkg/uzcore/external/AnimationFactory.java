package com.uzmap.pkg.uzcore.external;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.uzmap.pkg.uzcore.AnimationPair;
import com.uzmap.pkg.uzcore.TransitionParams;
import com.uzmap.pkg.uzcore.uzmodule.bridge.AnimationTypes;

/**
 * Builds the enter and exit animations of a window transition.
 */
public final class AnimationFactory {

	/**
	 * The pair for the transition's type (startValue; 0 is push) and sub type (endValue: the side
	 * the entering view comes from; 0 is from right), over its duration. A null or none transition
	 * gives animations that end at once, so the callers' end handling still runs.
	 */
	public static AnimationPair create(TransitionParams params) {
		Animation enter, exit;
		boolean flip = false;
		long duration = 0;
		if (params == null || params.isNone()) {
			enter = still();
			exit = still();
		} else {
			duration = params.duration;
			float dx = 0, dy = 0;
			switch (params.endValue) {
			case AnimationTypes.FROM_LEFT:
				dx = -1;
				break;
			case AnimationTypes.FROM_TOP:
				dy = -1;
				break;
			case AnimationTypes.FROM_BOTTOM:
				dy = 1;
				break;
			default:
				dx = 1;
				break;
			}
			switch (params.startValue) {
			case AnimationTypes.MOVE_IN:
				// The entering view slides in over the one that stays.
				enter = slide(dx, dy, 0, 0);
				exit = still();
				break;
			case AnimationTypes.FADE:
				enter = new AlphaAnimation(0f, 1f);
				exit = still();
				break;
			case AnimationTypes.REVEAL:
				// The leaving view slides away, drawn on top, uncovering the entering one.
				enter = still();
				exit = slide(0, 0, -dx, -dy);
				flip = true;
				break;
			default:
				// push: the entering view pushes the leaving one out.
				enter = slide(dx, dy, 0, 0);
				exit = slide(0, 0, -dx, -dy);
				break;
			}
		}
		AnimationPair pair = new AnimationPair(enter, exit);
		pair.applyDefaults();
		pair.setDuration(duration);
		if (flip) {
			pair.flip();
		}
		return pair;
	}

	/**
	 * The sub type on the other side: from right and from left swap, as do from top and from
	 * bottom; any other value gives fallback.
	 */
	public static int opposite(int subType, int fallback) {
		switch (subType) {
		case AnimationTypes.FROM_RIGHT:
			return AnimationTypes.FROM_LEFT;
		case AnimationTypes.FROM_LEFT:
			return AnimationTypes.FROM_RIGHT;
		case AnimationTypes.FROM_TOP:
			return AnimationTypes.FROM_BOTTOM;
		case AnimationTypes.FROM_BOTTOM:
			return AnimationTypes.FROM_TOP;
		default:
			return fallback;
		}
	}

	private static Animation slide(float fromX, float fromY, float toX, float toY) {
		return new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
	}

	private static Animation still() {
		return new AlphaAnimation(1f, 1f);
	}
}
