/*
 * Shows short messages either as platform toasts or as a view placed inside a RelativeLayout with
 * its own slide-and-fade animations. obtain keeps one in-layout instance per parent in a static
 * table keyed by the parent's hashCode and updates it on later calls. A system request dismisses
 * that instance and builds a SystemToast, while an in-layout request cancels the shared system
 * toast. displayToast plays the show animation and schedules hideTask; the fade-out then leads to
 * dismiss, which removes the view, cancels the toast and drops the table entry. Dismissal is
 * permanent for an instance.
 */
package com.uzmap.pkg.uzcore.external;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uzmap.pkg.common.ui.BackgroundCompat;
import com.uzmap.pkg.common.util.MainThreadPoster;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.ScreenConfig;
import com.uzmap.pkg.uzcore.UZCoreUtil;

import java.util.Hashtable;

public class LayoutToast {

    static int verticalMargin = UZCoreUtil.dipToPix(80);
    static int horizontalMargin = UZCoreUtil.dipToPix(18);
    /**
     * Holds only in-layout instances; dismiss removes an entry, so the next obtain for that parent
     * builds a fresh one.
     */
    static Hashtable<Integer, LayoutToast> instances = new Hashtable<Integer, LayoutToast>();

    private View view;
    private Toast toast;
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * Set when a hide is requested. displayToast clears it, so a later dismissIfPending from an
     * older animation or post does nothing.
     */
    private boolean hidePending;
    private Integer key;

    /**
     * Once true, fadeOut and dismiss do nothing.
     */
    private boolean dismissed;

    protected ToastOptions options;

    /**
     * Fallback view used when the Toast has no view of its own: a white 14sp label on a rounded,
     * translucent black background.
     */
    private static class ToastView extends LinearLayout {

        private TextView label;

        public ToastView(Context context) {
            super(context);

            setOrientation(LinearLayout.VERTICAL);

            label = new TextView(context);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.weight = 1;
            int horizontal = ScreenConfig.getInstance().dpToPx(10);
            int vertical = ScreenConfig.getInstance().dpToPx(12);
            p.rightMargin = p.leftMargin = horizontal;
            p.bottomMargin = p.topMargin = vertical;

            label.setLayoutParams(p);
            addView(label);

            // GradientDrawable takes the radius in pixels, and both gradient colours are the same,
            // so the fill is uniform.
            float radius = 20;
            GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0XA0000000, 0XA0000000});
            bgDrawable.setCornerRadius(radius);
            BackgroundCompat.setBackground(this, bgDrawable);
        }

        static ToastView create(Context context, String text) {
            ToastView view = new ToastView(context);
            view.setMessage(text);
            return view;
        }

        void setMessage(String text) {
            label.setText(text);
        }
    }

    public static class ToastOptions {
        public String text;
        // 2 = top, 1 = center, anything else = bottom
        public int gravity;
        /**
         * Milliseconds. The in-layout toast hides after this delay, and SystemToast switches to
         * the long length above 2000.
         */
        public int duration;
        public final boolean systemToast;

        public ToastOptions(boolean systemToast) {
            this.systemToast = systemToast;
        }
    }

    /**
     * Uses the platform toast. The static sharedToast tracks the last one shown here, and each new
     * toast or in-layout request cancels it.
     */
    static class SystemToast extends LayoutToast {

        private static Toast sharedToast = null;

        Context context;

        /**
         * Uses the options-only constructor, so it has no view, Toast or animations of its own;
         * only displayToast is overridden.
         */
        SystemToast(Context context, ToastOptions options) {
            super(options);
            this.context = context;
        }

        static void replaceToast(Toast toast) {
            cancelShared();
            sharedToast = toast;
        }

        static void cancelShared() {
            if (sharedToast != null) {
                sharedToast.cancel();
            }
            sharedToast = null;
        }

        @Override
        public void displayToast() {
            int duration = Toast.LENGTH_SHORT;
            // The platform decides the actual times: 2000 or less gives the short length, and 3000
            // gives the long one.
            if (options.duration > 2000) {
                duration = Toast.LENGTH_LONG;
            }
            Toast toast = Toast.makeText(context, options.text, duration);
            toast.setText(options.text);
            // Bottom sits 80dp up, top 60dp down, and centre is lifted 10dp above the middle.
            int yOffset = UZCoreUtil.dipToPix(80);

            int gravity;
            if (options.gravity == 2) {
                gravity = Gravity.TOP;
                yOffset = UZCoreUtil.dipToPix(60);
            } else if (options.gravity == 1) {
                gravity = Gravity.CENTER;
                yOffset = -UZCoreUtil.dipToPix(10);
            } else {
                gravity = Gravity.BOTTOM;
            }

            toast.setGravity(gravity, 0, yOffset);
            replaceToast(toast);
            toast.show();
        }
    }

    private LayoutToast(ToastOptions options) {
        this.options = options;
    }

    private LayoutToast(Toast toast, View view, ToastOptions options, Integer key) {
        this.toast = toast;
        this.options = options;
        this.view = view;
        this.key = key;
        initAnimations(this.view.getContext());
    }

    /**
     * On reuse, the stored instance receives the new duration, gravity and text, but the new
     * options object itself is not kept. The Toast built here is never shown; only its view, or a
     * ToastView, is added to the parent.
     */
    public static LayoutToast obtain(RelativeLayout parent, ToastOptions options) {
        Context context = parent.getContext();
        Integer parentHashCode = parent.hashCode();
        LayoutToast layoutToast = instances.get(parentHashCode);
        if (options.systemToast) {
            if (layoutToast != null) {
                layoutToast.dismiss();
            }
            layoutToast = new SystemToast(context, options);
        } else {
            SystemToast.cancelShared();
            if (layoutToast != null) {
                layoutToast.setDuration(options.duration);
                layoutToast.setGravity(options.gravity);
                layoutToast.setText(options.text);
            } else {
                Toast toast = Toast.makeText(context, options.text, Toast.LENGTH_SHORT);
                toast.setText(options.text);
                View view = toast.getView();
                if (view == null) {
                    view = ToastView.create(context, options.text);
                }

                if (view != null) {
                    placeView(view, options.gravity);
                    parent.addView(view);
                }
                layoutToast = new LayoutToast(toast, view, options, parentHashCode);
                instances.put(parentHashCode, layoutToast);
            }
        }
        return layoutToast;
    }

    /**
     * Hiding fades out over 150 ms. Showing spends 300 ms fading from 0.3 while sliding up 120 px
     * into place, with an overshoot interpolator applied to the whole set.
     */
    private void initAnimations(Context context) {
        hideAnimation = new AlphaAnimation(1f, 0f);
        hideAnimation.setDuration(150);

        AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);

        TranslateAnimation move = new TranslateAnimation(0, 0, 120, 0);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(move);

        Interpolator interpolator = AnimationUtils.loadInterpolator(context, android.R.anim.overshoot_interpolator);
        animationSet.setInterpolator(interpolator);

        showAnimation = animationSet;
        showAnimation.setDuration(300);
    }

    /**
     * Always centred horizontally with 18dp side margins. Top and bottom placements also get the
     * 80dp vertical margin, and centre gets none.
     */
    private static final void placeView(View view, int gravity) {
        RelativeLayout.LayoutParams params = AndroidVersion.relativeLayoutParams(AndroidVersion.WRAP_CONTENT, AndroidVersion.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        if (gravity == 2) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.topMargin = verticalMargin;
        } else if (gravity == 1) {
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.bottomMargin = verticalMargin;
        }
        params.leftMargin = horizontalMargin;
        params.rightMargin = horizontalMargin;
        view.setLayoutParams(params);
    }

    /**
     * Builds a one-off SystemToast with the app context, bypassing obtain, so in-layout instances
     * are left alone. The defaults of gravity 0 and duration 0 mean bottom and short.
     */
    public static final void showMessage(String text) {
        ToastOptions options = new ToastOptions(true);
        options.text = text;
        new SystemToast(AppRuntime.getInstance().getContext(), options).displayToast();
    }

    private void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    private void dismissIfPending() {
        if (hidePending) {
            dismiss();
        }
    }

    /**
     * A hidden view skips the fade and is dismissed on the next main-thread post. A visible one
     * fades first and is dismissed after the animation ends, in both cases only if no new display
     * cleared hidePending meanwhile.
     */
    private void fadeOut() {
        if (!isDismissed()) {
            hidePending = true;
            if (!view.isShown()) {
                MainThreadPoster.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissIfPending();
                    }
                });
            } else {
                hideAnimation.setAnimationListener(new SimpleAnimationListener() {
                    @Override
                    public void onEnd() {
                        MainThreadPoster.runOnMainThread(new Runnable() {

                            @Override
                            public void run() {
                                dismissIfPending();
                            }
                        });
                    }
                });
                view.startAnimation(hideAnimation);
            }
        }
    }

    /**
     * Kept as a field so that removeCallbacks can find the same Runnable that postDelayed
     * scheduled.
     */
    private Runnable hideTask = new Runnable() {

        @Override
        public void run() {
            fadeOut();
        }

    };

    /**
     * A duration of zero or less is replaced by 2000 and written back into options. If a hide
     * becomes pending while the show animation runs, the view is dismissed as soon as that
     * animation ends.
     */
    public void displayToast() {
        if (options.duration <= 0) {
            options.duration = 2000;
        }
        showAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onEnd() {
                MainThreadPoster.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissIfPending();
                    }
                });
            }
        });
        // Removing first means a repeated display restarts the timer instead of queuing a second
        // hide, and a fade still running no longer counts as a requested hide.
        hidePending = false;
        MainThreadPoster.removeCallbacks(hideTask);
        MainThreadPoster.postDelayed(hideTask, options.duration);
        view.startAnimation(showAnimation);
    }

    public final void setDuration(int duration) {
        options.duration = duration;
    }

    /**
     * Removes and forgets the view when it still has a parent, cancels the Toast, drops the table
     * entry and marks the instance dismissed, so repeated calls are harmless.
     */
    public void dismiss() {
        if (!isDismissed()) {
            view.setVisibility(View.INVISIBLE);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
                view = null;
            }

            if (toast != null) {
                toast.cancel();
                toast = null;
            }

            instances.remove(key);
            setDismissed(true);
        }
    }

    /**
     * Re-applies layout rules only when the gravity actually changes, writing the new value into
     * the shared options.
     */
    public final void setGravity(int gravity) {
        if (options.gravity != gravity) {
            options.gravity = gravity;
            placeView(view, gravity);
        }
    }

    public final void setText(String text) {
        if (toast != null) {
            toast.setText(text);
        }
        // The fallback view is not the Toast's own, so it is told the text itself.
        if (view instanceof ToastView) {
            ((ToastView) view).setMessage(text);
        }
    }

    public boolean isDismissed() {
        return dismissed;
    }
}
