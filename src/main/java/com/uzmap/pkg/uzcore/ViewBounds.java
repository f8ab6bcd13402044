/*
 * Mutable rectangle of left, top, right and bottom edges copied from a view, with value equality
 * and a bracketed text form.
 */
package com.uzmap.pkg.uzcore;

import android.view.View;

public final class ViewBounds {

    private static int defaultScale = 1;

    private float scale;

    public int left;
    public int right;
    public int top;
    public int bottom;

    public ViewBounds(final float scale) {
        this.scale = scale;
    }

    public ViewBounds() {
    }

    public String format(final StringBuilder pool) {
        // Clears the given builder before writing "[left,top,right,bottom]", so edges 1, 2, 3, 4
        // give "[1,2,3,4]" and earlier builder content is lost.
        pool.setLength(0);
        pool.append('[').append(this.left).append(',').append(this.top).append(",").append(this.right).append(',')
                .append(this.bottom).append(']');
        return pool.toString();
    }

    public void setScale(final float scale) {
        this.scale = scale;
    }

    public void setBoundsFrom(final View view) {
        // A null view leaves the current edges untouched.
        if (view != null) {
            this.left = view.getLeft();
            this.top = view.getTop();
            this.right = view.getRight();
            this.bottom = view.getBottom();
        }
    }

    public final boolean isEmpty() {
        // Zero or negative width or height counts as empty, for example left 10 and right 10, so
        // bounds are always empty after reset.
        return this.left >= this.right || this.top >= this.bottom;
    }

    public void reset() {
        this.bottom = 0;
        this.top = 0;
        this.right = 0;
        this.left = 0;
    }

    @Override
    public boolean equals(final Object o) {
        // Only the four edges are compared and scale is ignored, which matches hashCode.
        if (this != o) {
            if (o == null || this.getClass() != o.getClass()) {
                return false;
            }
            final ViewBounds viewBounds = (ViewBounds) o;
            if (this.left != viewBounds.left || this.top != viewBounds.top
                    || this.right != viewBounds.right) {
                return false;
            }
            if (this.bottom != viewBounds.bottom) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return ((this.left * 31 + this.top) * 31 + this.right) * 31
                + this.bottom;
    }

    @Override
    public String toString() {
        return this.format(new StringBuilder(32));
    }
}
