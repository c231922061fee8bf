package com.jalsaza.qb.activity;

import android.widget.PopupWindow;

/**
 * Restores the button's closed-state background however the popup is dismissed.
 */
final class AnswerQuestionActivity$6 implements PopupWindow.OnDismissListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionActivity$6(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        AnswerQuestionActivity.resetChangeSizeButton(activity);
    }
}
