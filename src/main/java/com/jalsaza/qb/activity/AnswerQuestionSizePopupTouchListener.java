/*
 * Any touch that reaches the size popup's root view closes the popup, and the event is consumed
 * there.
 */
package com.jalsaza.qb.activity;

import android.view.MotionEvent;
import android.view.View;

final class AnswerQuestionSizePopupTouchListener implements View.OnTouchListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionSizePopupTouchListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.dismissChangeSizePopup();
        return true;
    }
}
