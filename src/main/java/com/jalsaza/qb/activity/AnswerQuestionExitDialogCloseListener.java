/*
 * The exit dialog's close icon: it restarts the chronometer that the back action stopped and
 * dismisses the dialog, so answering continues.
 */
package com.jalsaza.qb.activity;

import android.view.View;

final class AnswerQuestionExitDialogCloseListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionExitDialogCloseListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.chronometer.start();
        activity.exitDialog.dismiss();
    }
}
