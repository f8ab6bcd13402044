package com.uzmap.pkg.common.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.uzmap.pkg.uzcore.AppRuntime;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the icons of bars and buttons: image files, assets and the built-in default.
 */
public final class IconLoader {

    static final String ASSET = "/android_asset/";

    static final int[] CHECKED = {android.R.attr.state_checked};

    public static Drawable loadPath(String path) {
        return loadPath(path, false);
    }

    /**
     * The image at path (a file path, a file:// URL or an android_asset URL), with its state set
     * to checked when asked; null when it cannot be read.
     */
    public static Drawable loadPath(String path, boolean checked) {
        Context context = AppRuntime.getInstance().getContext();
        String file = path.startsWith("file://") ? path.substring(7) : path;
        Bitmap bitmap = null;
        if (file.startsWith(ASSET)) {
            try {
                InputStream in = context.getAssets().open(file.substring(ASSET.length()));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
            }
        } else {
            bitmap = BitmapFactory.decodeFile(file);
        }
        if (bitmap == null) {
            return null;
        }
        Drawable icon = new BitmapDrawable(context.getResources(), bitmap);
        if (checked) {
            icon.setState(CHECKED);
        }
        return icon;
    }

    /** The built-in icon: a checked or an unchecked mark. */
    public static Drawable loadDefault(boolean checked) {
        return AppRuntime.getInstance().getContext().getDrawable(checked
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
    }
}
