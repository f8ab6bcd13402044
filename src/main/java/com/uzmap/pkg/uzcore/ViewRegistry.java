/*
 * Keeps the named frame views, tab groups and message handlers of one window, and fans lifecycle
 * calls out to them. Frames and tab groups are held in insertion-ordered maps, so broadcasts visit
 * standalone frames first, in insertion order, and then each tab group. Lookups by name check
 * standalone frames before searching inside tab groups. destroyAll detaches each view from its
 * parent when it has one, destroys it and empties all three maps.
 */
package com.uzmap.pkg.uzcore;

import android.view.ViewGroup;

import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.frame.FrameInfo;
import com.uzmap.pkg.uzcore.frame.FrameView;
import com.uzmap.pkg.uzcore.frame.TabGroupView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

final class ViewRegistry {

    private LinkedHashMap<String, FrameView> frames = new LinkedHashMap<String, FrameView>(3);
    private LinkedHashMap<String, TabGroupView> tabGroups = new LinkedHashMap<String, TabGroupView>();
    /**
     * Keyed by the sending window's name; read only by dispatchMessage.
     */
    private HashMap<String, EventCallback> handlers = new HashMap<String, EventCallback>();

    final FrameView findFrame(String wName) {
        // Standalone frames win over frames of the same name inside a tab group; an empty name
        // yields null from both lookups.
        FrameView frame = getFrame(wName);
        if (frame == null) {
            return findFrameInTabGroups(wName);
        }
        return frame;
    }

    final TabGroupView findTabGroup(String gName, String wName) {
        TabGroupView tgv = null;
        // Without a group name, the first group in insertion order that holds the named frame is
        // returned. With a group name, the group is looked up directly and wName is ignored.
        if (StringUtil.isEmpty(gName)) {
            Iterator<TabGroupView> it = tabGroups.values().iterator();
            while (it.hasNext()) {
                TabGroupView next = it.next();
                FrameView frame = next.findFrame(wName);
                if (frame != null) {
                    tgv = next;
                    break;
                }
            }
        } else {
            tgv = tabGroups.get(gName);
        }
        return tgv;
    }

    public final void pauseAll() {
        for (FrameView fv : frames.values()) {
            // Standalone frames are paused through their controllers, while tab groups pause their
            // own frames.
            fv.getController().onPause();
        }

        for (TabGroupView tgv : tabGroups.values()) {
            tgv.pauseFrames();
        }
    }

    final void dispatchEvent(int winEventType, JSONObject result, String cbId) {
        for (FrameView v : frames.values()) {
            v.dispatchWindowEvent(winEventType, result, cbId);
        }

        for (TabGroupView v : tabGroups.values()) {
            v.dispatchWindowEvent(winEventType, result, cbId);
        }
    }

    final void dispatchMessage(String fromWin, int fromId, int toId, String toGroup, String msg) {
        // Only the handler registered under the sender's window name is called; with no handler
        // the message is dropped.
        EventCallback handler = handlers.get(fromWin);
        if (handler != null) {
            handler.onEvent(fromId, toId, toGroup, msg);
        }
    }

    final void putFrame(String name, FrameView frame) {
        // Putting an existing name replaces the view but keeps its original place in the iteration
        // order.
        frames.put(name, frame);
    }

    final void putTabGroup(String name, TabGroupView tg) {
        tabGroups.put(name, tg);
    }

    final void putHandler(String name, EventCallback ecb) {
        handlers.put(name, ecb);
    }

    final FrameView getFrame(String winName) {
        // Empty names never match a stored frame.
        return StringUtil.isEmpty(winName) ? null : frames.get(winName);
    }

    public final void resumeAll() {
        for (FrameView fv : frames.values()) {
            // Standalone frames are resumed by reloading their pages, while tab groups use
            // resumeFrames.
            fv.getController().reloadPage();
        }

        for (TabGroupView tgv : tabGroups.values()) {
            tgv.resumeFrames();
        }
    }

    final FrameView findFrameInTabGroups(String name) {
        if (StringUtil.isEmpty(name)) {
            return null;
        }
        Iterator<TabGroupView> it = tabGroups.values().iterator();
        while (it.hasNext()) {
            TabGroupView tgv = it.next();
            FrameView frame = tgv.findFrame(name);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }

    final void stopTimers() {
        // Only standalone frames have their timers paused; tab groups are not touched.
        for (FrameView fv : frames.values()) {
            fv.getController().pauseTimers();
        }
    }

    final void resumeIfHidden() {
        for (FrameView fv : frames.values()) {
            // Each standalone frame whose page state is not 1 gets onShow.
            if (fv.getController().getPageState() != 1) {
                fv.getController().onShow();
            }
        }
    }

    final void removeFrame(String key) {
        frames.remove(key);
    }

    final void stopLoadingAll() {
        for (FrameView fv : frames.values()) {
            fv.getController().stopLoading();
        }

        for (TabGroupView tgv : tabGroups.values()) {
            tgv.stopLoadingFrames();
        }
    }

    final void removeTabGroup(String key) {
        tabGroups.remove(key);
    }

    /**
     * Standalone frames are tagged with the given groupName and tab group frames with their own
     * group's name; a group returning null names adds nothing.
     */
    final List<FrameInfo> listFrameInfos(String groupName) {
        final List<FrameInfo> list = new ArrayList<FrameInfo>();

        for (String key : frames.keySet()) {
            FrameInfo info = new FrameInfo(key);
            info.groupName = groupName;
            list.add(info);
        }

        for (TabGroupView tgv : tabGroups.values()) {
            List<String> subList = tgv.getFrameNames();
            if (subList != null) {
                for (String s : subList) {
                    FrameInfo info = new FrameInfo(s);
                    info.groupName = tgv.getGroupName();
                    list.add(info);
                }
            }
        }

        return list;
    }

    final void destroyAll() {
        for (FrameView fv : frames.values()) {
            // Each view is removed from its parent before its controller is destroyed.
            ViewGroup parent = (ViewGroup) fv.getParent();
            if (parent != null) {
                parent.removeView(fv);
            }
            fv.getController().destroy();
        }
        frames.clear();

        // Handlers are cleared together with the frames, so no message is routed after teardown.
        handlers.clear();

        for (TabGroupView tgv : tabGroups.values()) {
            ViewGroup parent = (ViewGroup) tgv.getParent();
            if (parent != null) {
                parent.removeView(tgv);
            }
            tgv.destroyFrames();
        }
        tabGroups.clear();
    }
}
