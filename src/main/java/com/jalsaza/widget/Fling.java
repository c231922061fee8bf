/*
 * Starts an OverScroller fling from the matrix's current translation. On an axis where the image
 * is larger than the view, the bounds keep the image edges covering the view; on an axis where it
 * is not, movement is locked. Each run applies the scroller's change since the last frame to the
 * matrix and reposts itself. Once the scroller is finished, run drops it and stops. cancelFling
 * sets the state back to NONE.
 */
package com.jalsaza.widget;

import android.graphics.Matrix;
import android.widget.OverScroller;

/**
 * Carries on TouchImageView's movement after a fling, within the image's bounds, until it stops or
 * is cancelled.
 */
final class Fling implements Runnable {
    private final TouchImageView view;
    private OverScroller scroller;
    private int currX;
    private int currY;

    Fling(TouchImageView view, int velocityX, int velocityY) {
        this.view = view;
        view.setState(TouchImageView.State.FLING);
        scroller = new OverScroller(view.getContext());
        float[] m = new float[9];
        view.matrix.getValues(m);
        int startX = (int) m[Matrix.MTRANS_X];
        int startY = (int) m[Matrix.MTRANS_Y];
        int minX, maxX, minY, maxY;
        if (view.getImageWidth() > view.viewWidth) {
            // A 1000 px wide image in a 600 px view may translate between -400 and 0.
            minX = view.viewWidth - (int) view.getImageWidth();
            maxX = 0;
        } else {
            // An image no wider than the view cannot move sideways, since both bounds equal the
            // start.
            minX = maxX = startX;
        }
        if (view.getImageHeight() > view.viewHeight) {
            minY = view.viewHeight - (int) view.getImageHeight();
            maxY = 0;
        } else {
            minY = maxY = startY;
        }
        scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        currX = startX;
        currY = startY;
    }

    void cancelFling() {
        if (scroller != null) {
            view.setState(TouchImageView.State.NONE);
            scroller.forceFinished(true);
        }
    }

    @Override
    public void run() {
        if (scroller == null || scroller.isFinished()) {
            scroller = null;
            return;
        }
        if (scroller.computeScrollOffset()) {
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // The matrix holds the absolute translation, so only the change since the last frame
            // is posted to keep it in step with the scroller.
            view.matrix.postTranslate(newX - currX, newY - currY);
            currX = newX;
            currY = newY;
            view.fixTrans();
            view.setImageMatrix(view.matrix);
            view.compatPostOnAnimation(this);
        }
    }
}
