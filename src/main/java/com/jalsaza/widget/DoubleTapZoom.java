/*
 * Each run passes the elapsed share of 500 ms through an accelerate-decelerate curve. It scales
 * the image from its starting normalizedScale towards targetZoom about a fixed bitmap point. It
 * then translates the image so that this point moves in a straight line from where it was touched
 * to the view centre. It reposts itself on the animation timeline until the curve reaches 1, then
 * sets the view's state back to NONE.
 */
package com.jalsaza.widget;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Animates TouchImageView's zoom to targetZoom over ZOOM_TIME, keeping the focus point under the
 * finger while moving it towards the view centre.
 */
final class DoubleTapZoom implements Runnable {
    private static final float ZOOM_TIME = 500;

    private final TouchImageView view;
    private final long startTime;
    private final float startZoom;
    private final float targetZoom;
    private final float bitmapX;
    private final float bitmapY;
    private final boolean stretchImageToSuper;
    private final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    private final PointF startTouch;
    private final PointF endTouch;

    DoubleTapZoom(TouchImageView view, float targetZoom, float focusX, float focusY, boolean stretchImageToSuper) {
        this.view = view;
        view.setState(TouchImageView.State.ANIMATE_ZOOM);
        startTime = System.currentTimeMillis();
        startZoom = view.normalizedScale;
        this.targetZoom = targetZoom;
        this.stretchImageToSuper = stretchImageToSuper;
        // The focus is kept in bitmap coordinates, so it stays the same image point while the
        // scale changes.
        PointF bitmapPoint = view.transformCoordTouchToBitmap(focusX, focusY);
        bitmapX = bitmapPoint.x;
        bitmapY = bitmapPoint.y;
        startTouch = view.transformCoordBitmapToTouch(bitmapX, bitmapY);
        endTouch = new PointF(view.viewWidth / 2, view.viewHeight / 2);
    }

    @Override
    public void run() {
        // Math.min caps progress at 1, so a late frame cannot overshoot targetZoom.
        float t = interpolator.getInterpolation(Math.min(1f, (System.currentTimeMillis() - startTime) / ZOOM_TIME));
        double zoom = startZoom + t * (targetZoom - startZoom);
        // scaleImage takes a factor relative to the current scale. Dividing by normalizedScale
        // therefore lands on the interpolated zoom: with start 1, target 3 and t=0.5 at scale 1.8,
        // the factor is 2/1.8.
        view.scaleImage(zoom / view.normalizedScale, bitmapX, bitmapY, stretchImageToSuper);
        // Moves the focus point from where it was touched towards the centre.
        float targetX = startTouch.x + t * (endTouch.x - startTouch.x);
        float targetY = startTouch.y + t * (endTouch.y - startTouch.y);
        PointF curr = view.transformCoordBitmapToTouch(bitmapX, bitmapY);
        // The correction is the interpolated target minus where the point sits after scaling.
        view.matrix.postTranslate(targetX - curr.x, targetY - curr.y);
        view.fixScaleTrans();
        view.setImageMatrix(view.matrix);
        if (t < 1f) {
            view.compatPostOnAnimation(this);
        } else {
            view.setState(TouchImageView.State.NONE);
        }
    }
}
