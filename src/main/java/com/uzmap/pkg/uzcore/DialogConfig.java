package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzcore.uzmodule.JsonContext;
import com.uzmap.pkg.uzcore.uzmodule.bridge.AnimationTypes;

public class DialogConfig {

    public int type;
    public boolean modal;
    public String title;
    public String text;

    /**
     * Read only by type 1 configs; stays 3 unless the options give a non-null height.
     */
    public int height = 3;

    public int color;

    public DialogConfig(int type) {
        this.type = type;
    }

    // Type 0 reads title, text and modal; type 1 reads color and height; other types give null.
    public static DialogConfig fromOptions(boolean defaultIfAbsent, JsonContext args) {
        // Without options, defaultIfAbsent chooses between a default text config and null.
        if (args == null) {
            return defaultIfAbsent ? createTextType() : null;
        }

        String type = args.optString("type");
        // 0 is passed as the fallback to parseProgressType, and case 0 builds a text config.
        int progType = AnimationTypes.parseProgressType(type, 0);

        DialogConfig config;
        switch (progType) {
            case 0:
                config = new DialogConfig(progType);
                config.title = args.optString("title", null);
                config.text = args.optString("text", null);
                config.modal = args.optBoolean("modal", true);
                break;
            case 1:
                config = new DialogConfig(progType);
                String color = args.optString("color", "#33B5E5");
                config.color = UZCoreUtil.parseColor(color);
                // A null height keeps the field default of 3.
                if (!args.isNull("height")) {
                    config.height = args.optInt("height");
                }
                break;
            default:
                config = null;
                break;
        }
        return config;
    }

    public static DialogConfig createTextType() {
        return new DialogConfig(0);
    }

    public static DialogConfig createColorType() {
        return new DialogConfig(1);
    }

    public boolean isTextType() {
        return this.type == 0;
    }
}
