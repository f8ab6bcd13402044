/*
 * Reads the optional "animation" object of a page call into TransitionParams. Type and subType are
 * mapped to codes, defaulting to 0. Duration becomes milliseconds, and the def flag decides the
 * result when the object is absent. createAnimation builds the animator pair from whatever
 * animation holds at call time.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import com.uzmap.pkg.uzcore.AnimationPair;
import com.uzmap.pkg.uzcore.TransitionParams;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.bridge.JsBridge;
import com.uzmap.pkg.uzcore.external.AnimationFactory;
import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzcore.uzmodule.bridge.AnimationTypes;

public class AnimationContext extends UZModuleContext {

	public TransitionParams animation;

	public AnimationContext() {
		this(null);
	}

	public AnimationContext(JsonContext content) {
		this(content, null, false);
	}

	/**
	 * The def flag only matters when params are non-empty but have no "animation": true gives
	 * unset, false gives reset.
	 */
	public AnimationContext(JsonContext content, JsBridge bridge, boolean def) {
		super(content, bridge);
		parseParams(def);
	}

	public AnimationContext(String params, JsBridge bridge, boolean def) {
		this(parse(params), bridge, def);
	}

	private void parseParams(boolean def) {
		if (empty()) {
			animation = TransitionParams.unset();
			return;
		}

		JsonContext ao = optJSONContext("animation");
		if (null != ao) {
			int type = AnimationTypes.parse(ao.optString("type"), 0);
			int sub = AnimationTypes.parse(ao.optString("subType"), 0);
			double rawDuration = UZCoreUtil.parseCssTime(ao.optString("duration"));
			// 不大于10的值按秒计
			long duration = rawDuration <= 10 ? (long) (rawDuration * 1000) : (long) rawDuration;
			// A missing or zero duration ends up as 300 ms.
			if (0 == duration) {
				// 默认300毫秒
				duration = 300l;
			}
			animation = TransitionParams.of(type, sub, duration);
			animation.setReversed(true);
		} else {
			if (def) {
				animation = TransitionParams.unset();
			} else {
				animation = TransitionParams.reset();
			}
		}

	}

	public AnimationPair createAnimation() {
		return AnimationFactory.create(animation);
	}

	/**
	 * Creates an unset transition first if none exists, so setNone never runs on null.
	 */
	public void disableAnimation() {
		if (null == animation) {
			animation = TransitionParams.unset();
		}
		animation.setNone();
	}

	public void resetAnimation() {
		animation = TransitionParams.reset();
	}

	/**
	 * Checks the raw "animation" key, not the parsed field, so it can be false while animation
	 * holds a reset or unset value.
	 */
	public boolean hasAnimation() {
		return !isNull("animation");
	}

}
