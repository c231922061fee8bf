package com.jalsaza.qb.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch inside the popup dismisses it and consumes the event.
 */
final class AnswerQuestionActivity$7 implements View.OnTouchListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionActivity$7(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        activity.dismissChangeSizePopup();
        return true;
    }
}
