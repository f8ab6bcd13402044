/*
 * Tracks open frames in two ways: a stack in push order and a name index, which push, remove and
 * destroyAll keep in step. Events reach every frame in push order.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.uzmodule.params.EventContext;

import java.util.Hashtable;
import java.util.Stack;

public class FrameManager {

    private Stack<Widget> frames = new Stack<Widget>();
    private Hashtable<String, Widget> framesByName = new Hashtable<String, Widget>();

    /**
     * Empty or null names return null before the table is consulted.
     */
    public Widget findByName(String winName) {
        if (StringUtil.isEmpty(winName)) {
            return null;
        }
        return this.framesByName.get(winName);
    }

    public void destroyAll() {
        for (Widget frame : this.frames) {
            frame.clearWidgets();
        }

        this.frames.clear();
        this.framesByName.clear();
    }

    /**
     * A repeated name points the index at the newer frame while both stay on the stack. Hashtable
     * rejects a null name.
     */
    public void push(Widget frame) {
        String name = frame.getName();
        this.framesByName.put(name, frame);
        this.frames.push(frame);
    }

    public void notifyEvent(EventContext e) {
        for (Widget frame : frames) {
            frame.dispatchWidgetEvent(e);
        }
    }

    /**
     * An unknown frame gives index -2 and the first frame gives -1, so both return null.
     */
    public Widget getPrevious(Widget frame) {
        int prevIndex = this.frames.indexOf(frame) - 1;
        return prevIndex >= 0 ? this.frames.get(prevIndex) : null;
    }

    public void remove(Widget frame) {
        String name = frame.getName();
        // The index entry goes only if it is this frame's, not a newer one's of the same name.
        if (this.framesByName.get(name) == frame) {
            this.framesByName.remove(name);
        }
        this.frames.remove(frame);
    }
}
