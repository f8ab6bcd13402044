/*
 * Turns raw touch events into tap and fling callbacks for a subclass. onTouchEvent averages the
 * active pointers into one focal point and feeds every event to a VelocityTracker that it obtains
 * on first use. A tracking flag stays true only while the focal point has not moved past the touch
 * slop from where the gesture started. On release, a still-tracking gesture becomes a tap check;
 * otherwise, and on cancel, handleFling reads the velocity, recycles the tracker and reports a
 * direction code.
 */
package com.uzmap.pkg.uzcore;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class SwipeDetector {

    private boolean tracking;
    private float startX, startY, lastX, lastY, velocityScale;
    private int touchSlopSquared;
    private VelocityTracker velocityTracker;

    public SwipeDetector(int touchSlop, float velocityScale) {
        this.velocityScale = velocityScale;
        // Stored squared so onTouchEvent can compare squared distances without a square root; for
        // example, a slop of 8 is stored as 64.
        touchSlopSquared = touchSlop * touchSlop;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        final boolean pointerUp = (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP;
        // On ACTION_POINTER_UP the lifting pointer is still part of the event, so its index is
        // skipped and the divisor drops by one. For example, with pointers at x=100 and x=300 and
        // the second lifting, cx is 100, not 200.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        final int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        final int div = pointerUp ? count - 1 : count;
        final float cx = sumX / div;
        final float cy = sumY / div;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = startX = cx;
                lastY = startY = cy;
                tracking = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = lastX - cx;
                final float dy = lastY - cy;
                if (tracking) {
                    // Distance is measured from the gesture start and truncated to int before
                    // squaring. A move of (6.7, 5.2) gives 36+25=61, which stays within a slop of
                    // 8 (64).
                    int distanceX = (int) (cx - startX);
                    int distanceY = (int) (cy - startY);
                    int distanceSquared = distanceX * distanceX + distanceY * distanceY;
                    if (distanceSquared > touchSlopSquared) {
                        lastX = cx;
                        lastY = cy;
                        stopTracking();
                    }
                } else if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
                    lastX = cx;
                    lastY = cy;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handleFling();
                break;
            case MotionEvent.ACTION_UP:
                if (tracking) {
                    handleTap(event);
                } else {
                    handleFling();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger re-bases both the start and last points on the new focal point
                // and ends tap tracking, so the later release goes to the fling check.
                lastX = cx;
                lastY = cy;
                startX = lastX;
                startY = lastY;
                stopTracking();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Re-basing here keeps the focal point from jumping when the averaged set of
                // pointers shrinks; the tracking flag is left as it is.
                lastX = cx;
                lastY = cy;
                startX = lastX;
                startY = lastY;
                break;
        }
        return false;
    }

    private void stopTracking() {
        tracking = false;
    }

    private void handleTap(MotionEvent event) {
        int timeout = ViewConfiguration.getTapTimeout();
        long downTime = event.getDownTime();
        long eventTime = event.getEventTime();
        // Only the time from down to up is checked. If the tap timeout were 100 ms, a release at
        // 80 ms fires onTap and a release at 150 ms fires nothing.
        if ((eventTime - downTime) <= timeout) {
            onTap();
        }
    }

    // fling direction codes: 16 right, 15 left, 18 down, 17 up
    private void handleFling() {
        final VelocityTracker tracker = velocityTracker;
        // The argument 1000 gives velocities in pixels per second, which are then divided by
        // velocityScale before the threshold tests.
        tracker.computeCurrentVelocity(1000);
        final int velocityX = (int) (tracker.getXVelocity() / velocityScale);
        final int velocityY = (int) (tracker.getYVelocity() / velocityScale);
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        int speedX = velocityX, speedY = velocityY;
        if (speedX < 0) {
            speedX = -velocityX;
        }
        if (speedY < 0) {
            speedY = -velocityY;
        }
        // A fling needs more than 1000 scaled units on the dominant axis. For example, vx=-1500
        // and vy=400 give speedX 1500 > 400, so code 15 is sent. Equal speeds or slower motion
        // report nothing.
        if (velocityX > 1000 && speedX > speedY) {
            onFling(16);
        } else if (velocityX < -1000 && speedX > speedY) {
            onFling(15);
        } else if (velocityY > 1000 && speedY > speedX) {
            onFling(18);
        } else if (velocityY < -1000 && speedY > speedX) {
            onFling(17);
        }
    }

    public abstract void onFling(int edge);

    public abstract void onTap();

}
