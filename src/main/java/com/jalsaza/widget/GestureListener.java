/*
 * Turns GestureDetector callbacks into actions on the owning TouchImageView. Single taps and
 * double-tap events go first to the view's doubleTapListener when one is set, and a single tap
 * otherwise falls back to performClick. A long press always calls performLongClick. A fling
 * replaces any running Fling runnable, which is kept on the view so a later touch can cancel it. A
 * double tap while the view is idle posts an animated zoom between the minimum and maximum scale.
 */
package com.jalsaza.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private GestureListener(TouchImageView touchImageView) {
        this.touchImageView = touchImageView;
    }

    GestureListener(TouchImageView touchImageView, byte unused) {
        this(touchImageView);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (touchImageView.doubleTapListener != null) {
            return touchImageView.doubleTapListener.onSingleTapConfirmed(e);
        }
        return touchImageView.performClick();
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        touchImageView.performLongClick();
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (touchImageView.fling != null) {
            // If a previous fling is still active, it should be cancelled so that two flings
            // are not run simultaenously.
            touchImageView.fling.cancelFling();
        }
        // Velocities are truncated to int, and the runnable is stored on the view so TouchListener
        // can cancel it on the next ACTION_DOWN.
        touchImageView.fling = new Fling(touchImageView, (int) velocityX, (int) velocityY);
        touchImageView.compatPostOnAnimation(touchImageView.fling);
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        boolean consumed = false;
        if (touchImageView.doubleTapListener != null) {
            consumed = touchImageView.doubleTapListener.onDoubleTap(e);
        }
        if (touchImageView.state == TouchImageView.State.NONE) {
            // This compares floats exactly, so only a scale equal to the minimum flips to the
            // maximum and any other scale returns to the minimum; with min 1 and max 3, scale 1
            // gives 3 and scale 2 gives 1.
            final float targetScale =
                    (touchImageView.normalizedScale == touchImageView.minScale) ? touchImageView.maxScale : touchImageView.minScale;
            DoubleTapZoom doubleTap =
                    new DoubleTapZoom(touchImageView, targetScale, e.getX(), e.getY(), false);
            touchImageView.compatPostOnAnimation(doubleTap);
            // The zoom marks the tap as consumed even when the listener returned false.
            consumed = true;
        }
        return consumed;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        if (touchImageView.doubleTapListener != null) {
            return touchImageView.doubleTapListener.onDoubleTapEvent(e);
        }
        return false;
    }

    final TouchImageView touchImageView;

}
