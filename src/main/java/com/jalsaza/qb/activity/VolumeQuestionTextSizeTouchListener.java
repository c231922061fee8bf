/*
 * Any touch on the view it is set on closes the text-size popup and returns true, so the event
 * goes no further.
 */
package com.jalsaza.qb.activity;

import android.view.MotionEvent;
import android.view.View;

final class VolumeQuestionTextSizeTouchListener implements android.view.View.OnTouchListener {
    final VolumeQuestionActivity activity;

    VolumeQuestionTextSizeTouchListener(VolumeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        activity.dismissTextSizePopup();
        return true;
    }
}
