/*
 * Toolbar graffiti button: it logs a paint click, then opens the board for the current question,
 * building it on first use.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class AnswerQuestionGraffitiOpenListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionGraffitiOpenListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnswerQuestionActivity.logToolbarAction(activity, "paint");
        AnswerQuestionActivity.showGraffitiBoard(activity);
    }
}
