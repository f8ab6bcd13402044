package com.uzmap.pkg.uzcore.uzmodule.bridge;

import java.util.Arrays;
import java.util.List;

/**
 * Name tables of the bridge: animation types and sub types, progress types, and the built-in api
 * functions a page calls by id through G.
 */
public final class AnimationTypes {

    // Animation types (TransitionParams.startValue); "none" is TransitionParams' none marker, -1.
    public static final int NONE = -1, PUSH = 1, MOVE_IN = 2, FADE = 3, REVEAL = 4;

    // Sub types (TransitionParams.endValue): the side the entering view comes from.
    public static final int FROM_RIGHT = 1, FROM_LEFT = 2, FROM_TOP = 3, FROM_BOTTOM = 4;

    private static final List<String> TYPES = Arrays.asList("none", "push", "movein", "fade", "reveal");

    private static final List<String> SUB_TYPES = Arrays.asList("", "from_right", "from_left", "from_top",
            "from_bottom");

    // Progress types: 0 a dialog with title and text, 1 a bar in the window.
    private static final List<String> PROGRESS_TYPES = Arrays.asList("default", "page");

    /** The built-in api functions; a function's id is its index. */
    static final List<String> API = Arrays.asList("openWin", "closeWin", "closeToWin", "openSlidLayout",
            "openSlidPane", "openTabLayout", "setTabLayoutAttr", "setTabBarAttr", "setTabBarItemAttr",
            "setNavBarAttr", "openFrameGroup", "setFrameGroupIndex", "openPaneWin", "openWidget", "closeWidget",
            "alert", "confirm", "prompt", "openPicker", "toast", "showProgress", "hideProgress",
            "addEventListener", "removeEventListener");

    /**
     * An animation type or sub type by name: "push" gives 1, "from_left" 2, "none" -1; an unknown
     * or empty name gives fallback.
     */
    public static int parse(String name, int fallback) {
        int i = TYPES.indexOf(name);
        if (i >= 0) {
            return i == 0 ? NONE : i;
        }
        i = SUB_TYPES.indexOf(name);
        return i > 0 ? i : fallback;
    }

    /** A progress type by name: "default" 0, "page" 1, else fallback. */
    public static int parseProgressType(String name, int fallback) {
        int i = PROGRESS_TYPES.indexOf(name);
        return i >= 0 ? i : fallback;
    }

    /** The name of the api function with this id, or null for an unknown id. */
    public static String nameOf(int funcId) {
        return funcId >= 0 && funcId < API.size() ? API.get(funcId) : null;
    }
}
