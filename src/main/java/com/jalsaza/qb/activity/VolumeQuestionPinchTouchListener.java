/*
 * Watches touches for a two-finger pinch, keeping the finger count, the index of the last added
 * finger and its starting spacing in activity fields. A clear spread or squeeze queues a
 * FontSizeSwitch and sends handler code 11 after 50 ms.
 */
package com.jalsaza.qb.activity;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.jalsaza.util.CommonUtils;

final class VolumeQuestionPinchTouchListener implements android.view.View.OnTouchListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionPinchTouchListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    // A two-finger pinch switches between the small and the large font.
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean handled = false;
        switch (MotionEventCompat.getActionMasked(motionevent)) {
            // A new gesture starts with one finger; returning true here lets the view keep getting
            // the rest of the gesture's events.
            case MotionEvent.ACTION_DOWN:
                activity.pointerCount = 1;
                handled = true;
                break;

            // Lifting the last finger resets the count to zero.
            case MotionEvent.ACTION_UP:
                activity.pointerCount = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                activity.pointerCount = activity.pointerCount + 1;
                // The finger that just went down becomes the measured one, and its distance at
                // this moment is the base that later moves compare with.
                activity.pointerIndex = MotionEventCompat.getActionIndex(motionevent);
                activity.startSpacing = CommonUtils.getPointerDistance(motionevent, activity.pointerIndex);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                activity.pointerCount = activity.pointerCount - 1;
                break;

            case MotionEvent.ACTION_MOVE:
                float spacing = CommonUtils.getPointerDistance(motionevent, activity.pointerIndex);
                // Only moves with two or more fingers and a positive distance are considered.
                if (activity.pointerCount >= 2 && spacing > 0.0F) {
                    // Example: with startSpacing 100, a spacing of 101.5 in mode 0 queues a switch
                    // to mode 1, 98.5 in mode 1 queues a switch to 0, and anything from 99 to 101
                    // changes nothing. Each qualifying move replaces pendingRunnable and sends
                    // another code 11.
                    if (spacing > activity.startSpacing + 1.0F && activity.app.fontSizeMode == 0) {
                        activity.pendingRunnable = new FontSizeSwitch(activity, 1);
                        activity.handler.sendEmptyMessageDelayed(11, 50L);
                    }
                    if (spacing < activity.startSpacing - 1.0F && activity.app.fontSizeMode == 1) {
                        activity.pendingRunnable = new FontSizeSwitch(activity, 0);
                        activity.handler.sendEmptyMessageDelayed(11, 50L);
                    }
                }
                break;
        }
        // Every event still reaches the pager, so its own scrolling and taps keep working.
        activity.viewPager.dispatchTouchEvent(motionevent);
        // Only ACTION_DOWN reports the event as handled.
        return handled;
    }
}
