package com.jalsaza.qb.activity;

import android.view.View;

final class AnswerQuestionActivity$10 implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionActivity$10(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Restarts the timer stopped before the dialog opened and keeps the user on the screen.
        activity.chronometer.start();
        activity.exitDialog.dismiss();
    }
}
