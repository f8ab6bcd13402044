/*
 * Holds the icon paths for one item and turns them into drawables through IconLoader on demand.
 * Relative paths are resolved against basePath, so setBasePath should come before the first icon
 * request. Normal and default icons are cached once loaded, while the pressed icon is reloaded on
 * every call. The setters do not clear the caches, so a path changed after a successful load is
 * ignored. From Android N on, an empty path or a failed load falls back to a loader default.
 */
package com.uzmap.pkg.uzcore.config;

import android.graphics.drawable.Drawable;
import android.os.Build;

import com.uzmap.pkg.common.graphics.IconLoader;
import com.uzmap.pkg.common.util.StringUtil;
import com.uzmap.pkg.uzcore.UrlResolver;
import com.uzmap.pkg.uzcore.external.AndroidVersion;

final class IconSet {
    private String basePath;
    private String normalPath;
    private String defaultPath;
    private String pressedPath;
    private Drawable normalIcon;
    private Drawable defaultIcon;

    /**
     * The checked flag reaches the loader only for absolute paths and for the empty-path default;
     * relative paths lose it.
     */
    private Drawable loadIcon(String path, boolean checked) {
        Drawable icon;
        if (!StringUtil.isEmpty(path)) {
            if (StringUtil.isAbsolute(path)) {
                icon = IconLoader.loadPath(path, checked);
            } else {
                path = UrlResolver.resolveRelativeUrl(this.basePath, path);
                icon = IconLoader.loadPath(path);
            }
        } else {
            icon = IconLoader.loadDefault(checked);
        }

        return icon;
    }

    Drawable getDefaultIcon() {
        Drawable icon;
        if (this.defaultIcon!=null) {
            icon = this.defaultIcon;
        } else {
            // Unlike the other getters, an empty defaultPath still goes through loadIcon, so it
            // gets the checked default on every Android version.
            this.defaultIcon = this.loadIcon(this.defaultPath, true);
            if (this.defaultIcon==null&&AndroidVersion.sdkInt>=Build.VERSION_CODES.N) {
                this.defaultIcon = IconLoader.loadDefault(true);
            }

            icon = this.defaultIcon;
        }

        return icon;
    }

    void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    Drawable getNormalIcon() {
        Drawable icon;
        if (this.normalIcon != null) {
            icon = this.normalIcon;
        } else if (StringUtil.isEmpty(this.normalPath)) {
            icon = AndroidVersion.sdkInt>=Build.VERSION_CODES.N?IconLoader.loadDefault(false):null;
        } else {
            this.normalIcon = this.loadIcon(this.normalPath, false);
            if (this.normalIcon==null&&AndroidVersion.sdkInt>=Build.VERSION_CODES.N) {
                this.normalIcon = IconLoader.loadDefault(false);
            }

            icon = this.normalIcon;
        }

        return icon;
    }

    void setDefaultPath(String defaultPath) {
        this.defaultPath = defaultPath;
    }

    Drawable getPressedIcon() {
        Drawable icon;
        if (StringUtil.isEmpty(this.pressedPath)) {
            icon = AndroidVersion.sdkInt>=Build.VERSION_CODES.N?IconLoader.loadDefault(false):null;
        } else {
            icon = this.loadIcon(this.pressedPath, false);
            if (icon==null&&AndroidVersion.sdkInt>=Build.VERSION_CODES.N) {
                icon = IconLoader.loadDefault(false);
            }
        }

        return icon;
    }

    void setNormalPath(String normalPath) {
        this.normalPath = normalPath;
    }

    void setPressedPath(String pressedPath) {
        this.pressedPath = pressedPath;
    }
}
