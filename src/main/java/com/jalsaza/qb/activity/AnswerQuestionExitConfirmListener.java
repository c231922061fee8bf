/*
 * The exit dialog's leave button: it reports exit status 0, which sends the answered count and the
 * total time, then dismisses the dialog and finishes with the right-exit animation.
 */
package com.jalsaza.qb.activity;

import android.view.View;

import com.jalsaza.qb.R;

final class AnswerQuestionExitConfirmListener implements View.OnClickListener {
    final AnswerQuestionActivity activity;

    AnswerQuestionExitConfirmListener(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnswerQuestionActivity.reportExit(activity, 0);
        activity.exitDialog.dismiss();
        activity.finish();
        activity.overridePendingTransition(0, R.anim.right_exit);
    }
}
