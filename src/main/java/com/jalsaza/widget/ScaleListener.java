/*
 * Handles pinch zoom for TouchImageView. While a pinch runs, the view is in ZOOM state, which
 * keeps TouchListener from also dragging, and each step scales the image around the fingers' focus
 * point. When the pinch ends, the state returns to NONE. If the scale has left the allowed range,
 * an animated zoom then brings it back to the nearest bound.
 */
package com.jalsaza.widget;

import android.view.ScaleGestureDetector;

final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private ScaleListener(TouchImageView touchImageView) {
        this.touchImageView = touchImageView;
    }

    ScaleListener(TouchImageView touchImageView, byte unused) {
        this(touchImageView);
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        touchImageView.setState(TouchImageView.State.ZOOM);
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        touchImageView.scaleImage(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), true);

        if (touchImageView.touchImageViewListener != null) {
            TouchImageViewListener listener = touchImageView.touchImageViewListener;
        }
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        super.onScaleEnd(detector);
        touchImageView.setState(TouchImageView.State.NONE);
        float targetZoom = touchImageView.normalizedScale;
        // With a max of 3 and a final scale of 3.4 the target is 3; a scale already inside the
        // range returns without posting anything.
        if (touchImageView.normalizedScale > touchImageView.maxScale) {
            targetZoom = touchImageView.maxScale;
        } else if (touchImageView.normalizedScale < touchImageView.minScale) {
            targetZoom = touchImageView.minScale;
        } else {
            return;
        }
        DoubleTapZoom doubleTap =
                new DoubleTapZoom(touchImageView, targetZoom, touchImageView.viewWidth / 2, touchImageView.viewHeight / 2, true);
        touchImageView.compatPostOnAnimation(doubleTap);
    }

    final TouchImageView touchImageView;

}
