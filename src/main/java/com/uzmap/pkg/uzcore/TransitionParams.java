/*
 * Holds a transition's start value, end value and duration. Factories build a concrete transition,
 * a "none" marker with start and end -1, or a zero reset; both markers use 300 ms.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzcore.external.AnimationFactory;

public class TransitionParams {

	public int startValue, endValue;

	public long duration;

	private boolean reversed;

	public String name;

	public static TransitionParams of(int start, int end, long duration) {
		TransitionParams ret = new TransitionParams();
		ret.startValue = start;
		ret.endValue = end;
		ret.duration = duration;
		return ret;
	}

	public static TransitionParams unset() {
		TransitionParams ret = new TransitionParams();
		ret.setNone();
		return ret;
	}

	public static TransitionParams reset() {
		TransitionParams ret = new TransitionParams();
		ret.clear();
		return ret;
	}

	public TransitionParams mergeWith(TransitionParams other) {
		// A non-null, reversed other is copied whole. Otherwise this start and duration are kept,
		// and the end becomes AnimationFactory.opposite of this end value with -1 as the second
		// argument. The result carries no name or reversed flag.
		boolean useOther = other != null && other.isReversed();
		int start = this.startValue;
		int end = AnimationFactory.opposite(endValue, -1);
		long duration = this.duration;

		if (useOther) {
			start = other.startValue;
			end = other.endValue;
			duration = other.duration;
		}
		return of(start, end, duration);
	}

	public void clear() {
		startValue = endValue = 0;
		duration = 300;
	}

	public void setReversed(boolean reversed) {
		this.reversed = reversed;
	}

	public void setNone() {
		startValue = endValue = -1;
		duration = 300;
	}

	public boolean isReversed() {
		return reversed;
	}

	/**
	 * This transition, named after the window it is used for (null for none).
	 */
	public TransitionParams withName(String name) {
		this.name = name;
		return this;
	}

	public boolean isNone() {
		return startValue == -1;
	}
}
