/*
 * Keeps an ordered stack of window frames plus a separate map of named frames, and passes calls on
 * to them. The list runs from bottom (index 0) to top, so moveToTop appends a frame, and
 * previousOf and framesAfter find neighbours by index. Most dispatch methods reach only stacked
 * frames; dispatchEvent and destroyAll also cover the named map. The list is copy-on-write, so a
 * frame added or removed while a dispatch loop runs does not disturb that loop.
 */
package com.uzmap.pkg.uzcore;

import android.content.Intent;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.frame.FrameInfo;
import com.uzmap.pkg.uzcore.frame.ViewWidget;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;
import com.uzmap.pkg.uzkit.ui.FlagOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class FrameStack {

	private CopyOnWriteArrayList<ViewWidget> frames = new CopyOnWriteArrayList<ViewWidget>();

	private LinkedHashMap<String, ViewWidget> namedFrames = new LinkedHashMap<String, ViewWidget>();

	final ViewWidget findFrame(String name) {
		if (StringUtil.isEmpty(name)) {
			return null;
		}

		// Named frames are checked before stacked ones; after that each stacked frame, bottom
		// first, is asked to search itself and its children.
		ViewWidget frame = namedFrames.get(name);

		if (frame != null) {
			return frame;
		}
		for (ViewWidget f : frames) {
			frame = f.findFrame(name);
			if (frame != null) {
				return frame;
			}
		}
		return null;
	}

	final void dispatchPause() {
		for (ViewWidget frame : frames) {
			frame.pause();
		}
	}

	final void dispatchIntent(Intent intent) {
		for (ViewWidget frame : frames) {
			frame.onNewIntent(intent);
		}
	}

	final void addFrame(ViewWidget frame) {
		frames.add(frame);
	}

	final void dispatchEvent(EventContext ec) {
		for (ViewWidget frame : frames) {
			frame.dispatchEvent(ec);
		}
		for (ViewWidget frame : namedFrames.values()) {
			frame.dispatchEvent(ec);
		}
	}

	final void dispatchData(Object json) {
		for (ViewWidget frame : frames) {
			frame.onData(json);
		}
	}

	final void dispatchResult(String from, Intent data, int reqCode) {
		for (ViewWidget frame : frames) {
			frame.onResult(from, data, reqCode);
		}
	}

	final void putNamedFrame(String frameName, ViewWidget frame) {
		namedFrames.put(frameName, frame);
	}

	final void dispatchFlagText(boolean flag, String txt) {
		for (ViewWidget frame : frames) {
			frame.showFlagText(flag, txt);
		}
	}

	final void dispatchFlagView(boolean flag, FlagOptions flagView) {
		for (ViewWidget frame : frames) {
			frame.showFlagView(flag, flagView);
		}
	}

	final void removeFrame(ViewWidget frame) {
		frames.remove(frame);
	}

	final void dispatchSuspend() {
		for (ViewWidget frame : frames) {
			frame.suspend();
		}
	}

	final void moveToTop(ViewWidget frame) {
		// Removing first keeps a frame from appearing twice; a frame not yet in the stack is
		// simply appended.
		removeFrame(frame);
		addFrame(frame);
	}

	final void destroyAll() {
		for (ViewWidget frame : frames) {
			frame.destroy();
		}
		frames.clear();
		for (ViewWidget frame : namedFrames.values()) {
			frame.destroy();
		}
		namedFrames.clear();
	}

	final ViewWidget previousOf(ViewWidget frame) {
		// indexOf gives -1 for a frame not in the stack, so index becomes -2 and null is returned,
		// the same result as for the bottom frame at index 0.
		int index = frames.indexOf(frame) - 1;
		if (index >= 0) {
			return frames.get(index);
		}
		return null;
	}

	final List<FrameInfo> snapshot() {
		List<FrameInfo> arr = new ArrayList<FrameInfo>();
		for (int i = 0, size = frames.size(); i < size; ++i) {
			ViewWidget f = frames.get(i);
			FrameInfo fc = new FrameInfo(f.getFrameName());
			List<FrameInfo> childrenFrames = f.getChildFrames();
			// children is set only when the frame reports at least one child frame.
			if (childrenFrames != null && childrenFrames.size() > 0) {
				fc.children = childrenFrames;
			}
			arr.add(fc);
		}
		return arr;
	}

	final List<ViewWidget> framesAfter(ViewWidget frame) {
		final int currentIndex = frames.indexOf(frame);
		List<ViewWidget> others = null;
		if (currentIndex >= 0) {
			int fromIndex = currentIndex + 1;
			int toIndex = frames.size();
			others = frames.subList(fromIndex, toIndex);
			// Copied because subList is a view backed by the stack; a frame not in the stack
			// yields null rather than an empty list.
			others = new ArrayList<ViewWidget>(others);
		}
		return others;
	}

}
