/*
 * The exit dialog's keep-training button: it restarts the chronometer and dismisses the dialog,
 * returning to the current question.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class AnswerQuestionKeepTrainingListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionKeepTrainingListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.chronometer.start();
        activity.exitDialog.dismiss();
    }
}
