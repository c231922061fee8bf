/*
 * Toolbar font-size button: it logs a fontsize click, then opens the size popup, or closes it if
 * it is already showing.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class AnswerQuestionChangeSizeListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionChangeSizeListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnswerQuestionActivity.logToolbarAction(activity, "fontsize");
        AnswerQuestionActivity.toggleChangeSizePopup(activity);
    }
}
