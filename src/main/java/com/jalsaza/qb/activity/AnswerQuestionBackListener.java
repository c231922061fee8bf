/*
 * Handles the top-bar back button: after logging an exit click it shows the exit dialog when
 * answering a choice-question set with an answer, and otherwise reports exit status 1 (answering
 * mode only) and goes back.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class AnswerQuestionBackListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionBackListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnswerQuestionActivity.logToolbarAction(activity, "exit");
        if (activity.analysisMode == 0
                && AnswerQuestionActivity.choiceTotal != 0 && activity.hasAnswered) {
            activity.showExitDialog();
        } else {
            if (activity.analysisMode == 0) {
                AnswerQuestionActivity.reportExit(activity, 1);
            }
            activity.onBackPressed();
        }

    }
}
