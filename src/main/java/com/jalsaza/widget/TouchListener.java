/*
 * Handles raw touch events for TouchImageView. Each event first feeds the scale and gesture
 * detectors. While the state is NONE, DRAG or FLING, a one-finger drag then pans the image.
 * Afterwards the view's matrix is applied and the event goes to a user touch listener if one is
 * set. True is always returned, so the view consumes every event.
 */
package com.jalsaza.widget;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    private TouchListener(TouchImageView touchImageView) {
        this.touchImageView = touchImageView;
        last = new PointF();
    }

    TouchListener(TouchImageView touchImageView, byte unused) {
        this(touchImageView);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The detectors run before the state check so that a pinch start can switch the state to
        // ZOOM and keep this event from being treated as a drag.
        touchImageView.mScaleDetector.onTouchEvent(event);
        touchImageView.mGestureDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        if (touchImageView.state == TouchImageView.State.NONE || touchImageView.state == TouchImageView.State.DRAG || touchImageView.state == TouchImageView.State.FLING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down point becomes the drag anchor, and stopping any running fling lets
                    // the finger catch an image that is still moving.
                    last.set(curr);
                    if (touchImageView.fling != null)
                        touchImageView.fling.cancelFling();
                    touchImageView.setState(TouchImageView.State.DRAG);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (touchImageView.state == TouchImageView.State.DRAG) {
                        // Deltas are measured per event: with last at (100, 200) and the finger at
                        // (130, 190), the raw pan is (30, -10) before adjustment.
                        float deltaX = curr.x - last.x;
                        float deltaY = curr.y - last.y;
                        float fixTransX = touchImageView.getFixDragTrans(deltaX, touchImageView.viewWidth, touchImageView.getImageWidth());
                        float fixTransY = touchImageView.getFixDragTrans(deltaY, touchImageView.viewHeight, touchImageView.getImageHeight());
                        touchImageView.matrix.postTranslate(fixTransX, fixTransY);
                        touchImageView.fixTrans();
                        last.set(curr.x, curr.y);
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    touchImageView.setState(TouchImageView.State.NONE);
                    break;
            }
        }

        touchImageView.setImageMatrix(touchImageView.matrix);

        // User-defined OnTouchListener
        if (touchImageView.userTouchListener != null) {
            // The user listener's return value is ignored; this listener still reports the event
            // as handled.
            touchImageView.userTouchListener.onTouch(v, event);
        }

        if (touchImageView.touchImageViewListener != null) {
            TouchImageViewListener listener = touchImageView.touchImageViewListener;
        }

        // indicate event was handled
        return true;
    }

    final TouchImageView touchImageView;

    private PointF last;
}
