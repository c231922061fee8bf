package com.jalsaza.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user pinch-zoom, drag, fling and
 * double-tap to zoom. The gesture handling lives in GestureListener, ScaleListener, TouchListener,
 * Fling and DoubleTapZoom.
 */
public class TouchImageView extends ImageView {

    // How far a pinch may go past the zoom limits before the scale animates back.
    private static final float SUPER_MIN_MULTIPLIER = .75f;
    private static final float SUPER_MAX_MULTIPLIER = 1.25f;

    enum State {NONE, DRAG, ZOOM, FLING, ANIMATE_ZOOM}

    State state;
    // Scale relative to the image fitted to the view: 1 is fitted.
    float normalizedScale;
    float minScale;
    float maxScale;
    float superMinScale;
    float superMaxScale;
    Matrix matrix;
    private float[] m;

    int viewWidth;
    int viewHeight;
    // Size of the fitted image at normalizedScale 1.
    float matchViewWidth;
    float matchViewHeight;

    ScaleGestureDetector mScaleDetector;
    GestureDetector mGestureDetector;
    Fling fling;
    GestureDetector.OnDoubleTapListener doubleTapListener;
    View.OnTouchListener userTouchListener;
    TouchImageViewListener touchImageViewListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, (byte) 0));
        mGestureDetector = new GestureDetector(context, new GestureListener(this, (byte) 0));
        matrix = new Matrix();
        m = new float[9];
        normalizedScale = 1;
        minScale = 1;
        maxScale = 3;
        superMinScale = SUPER_MIN_MULTIPLIER * minScale;
        superMaxScale = SUPER_MAX_MULTIPLIER * maxScale;
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);
        setState(State.NONE);
        super.setOnTouchListener(new TouchListener(this, (byte) 0));
    }

    /**
     * The view keeps its own touch handling; the given listener is called after it.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        userTouchListener = l;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImageToView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        int width = viewSize(MeasureSpec.getMode(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec),
                drawable.getIntrinsicWidth());
        int height = viewSize(MeasureSpec.getMode(heightMeasureSpec), MeasureSpec.getSize(heightMeasureSpec),
                drawable.getIntrinsicHeight());
        setMeasuredDimension(width, height);
        // A new size fits the image again; the same size keeps the current zoom.
        if (width != viewWidth || height != viewHeight) {
            viewWidth = width;
            viewHeight = height;
            fitImageToView();
        }
    }

    private int viewSize(int mode, int size, int drawableSize) {
        switch (mode) {
            case MeasureSpec.EXACTLY:
                return size;
            case MeasureSpec.AT_MOST:
                return Math.min(drawableSize, size);
            default:
                return drawableSize;
        }
    }

    /**
     * Scales the image to fit the view, centred, and resets the zoom.
     */
    private void fitImageToView() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || matrix == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        float scale = Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight);
        matchViewWidth = scale * drawableWidth;
        matchViewHeight = scale * drawableHeight;
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - matchViewWidth) / 2, (viewHeight - matchViewHeight) / 2);
        normalizedScale = 1;
        setImageMatrix(matrix);
    }

    void setState(State state) {
        this.state = state;
    }

    float getImageWidth() {
        return matchViewWidth * normalizedScale;
    }

    float getImageHeight() {
        return matchViewHeight * normalizedScale;
    }

    /**
     * Moves the image back so that no gap shows at an edge while it is larger than the view, and
     * so that it stays inside the view while it is smaller.
     */
    void fixTrans() {
        matrix.getValues(m);
        float fixTransX = getFixTrans(m[Matrix.MTRANS_X], viewWidth, getImageWidth());
        float fixTransY = getFixTrans(m[Matrix.MTRANS_Y], viewHeight, getImageHeight());
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * Like fixTrans, and centres the image on each axis where it is smaller than the view.
     */
    void fixScaleTrans() {
        fixTrans();
        matrix.getValues(m);
        if (getImageWidth() < viewWidth) {
            m[Matrix.MTRANS_X] = (viewWidth - getImageWidth()) / 2;
        }
        if (getImageHeight() < viewHeight) {
            m[Matrix.MTRANS_Y] = (viewHeight - getImageHeight()) / 2;
        }
        matrix.setValues(m);
    }

    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > maxTrans) {
            return maxTrans - trans;
        }
        return 0;
    }

    /**
     * An image no larger than the view on this axis is not dragged along it.
     */
    float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /**
     * True while the zoomed image can still move in that direction, so a ViewPager leaves the
     * swipe to the image.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        matrix.getValues(m);
        float x = m[Matrix.MTRANS_X];
        if (getImageWidth() < viewWidth) {
            return false;
        } else if (x >= -1 && direction < 0) {
            return false;
        } else if (Math.abs(x) + viewWidth + 1 >= getImageWidth() && direction > 0) {
            return false;
        }
        return true;
    }

    /**
     * Scales by deltaScale around the focus, kept within the zoom limits (or the wider "super"
     * limits while pinching).
     */
    void scaleImage(double deltaScale, float focusX, float focusY, boolean stretchImageToSuper) {
        float lowerScale = stretchImageToSuper ? superMinScale : minScale;
        float upperScale = stretchImageToSuper ? superMaxScale : maxScale;
        float origScale = normalizedScale;
        normalizedScale *= deltaScale;
        if (normalizedScale > upperScale) {
            normalizedScale = upperScale;
            deltaScale = upperScale / origScale;
        } else if (normalizedScale < lowerScale) {
            normalizedScale = lowerScale;
            deltaScale = lowerScale / origScale;
        }
        matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
        fixScaleTrans();
    }

    /**
     * The point of the drawable (in its own pixels) under the view point x, y.
     */
    PointF transformCoordTouchToBitmap(float x, float y) {
        matrix.getValues(m);
        float finalX = (x - m[Matrix.MTRANS_X]) * getDrawable().getIntrinsicWidth() / getImageWidth();
        float finalY = (y - m[Matrix.MTRANS_Y]) * getDrawable().getIntrinsicHeight() / getImageHeight();
        return new PointF(finalX, finalY);
    }

    /**
     * The view point where the drawable point bx, by is shown.
     */
    PointF transformCoordBitmapToTouch(float bx, float by) {
        matrix.getValues(m);
        float finalX = m[Matrix.MTRANS_X] + getImageWidth() * bx / getDrawable().getIntrinsicWidth();
        float finalY = m[Matrix.MTRANS_Y] + getImageHeight() * by / getDrawable().getIntrinsicHeight();
        return new PointF(finalX, finalY);
    }

    void compatPostOnAnimation(Runnable runnable) {
        postOnAnimation(runnable);
    }
}
