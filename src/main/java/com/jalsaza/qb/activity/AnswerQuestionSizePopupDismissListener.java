/*
 * Restores the normal size-button look whenever the size popup closes, whether by a choice, a
 * touch or the back key.
 */
package com.jalsaza.qb.activity;

import android.widget.PopupWindow;

final class AnswerQuestionSizePopupDismissListener implements PopupWindow.OnDismissListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionSizePopupDismissListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        AnswerQuestionActivity.resetChangeSizeButton(activity);
    }
}
