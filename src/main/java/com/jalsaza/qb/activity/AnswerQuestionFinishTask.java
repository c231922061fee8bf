/*
 * TimerTask that finishes the activity after an empty question list; it runs on the Timer's
 * thread, not on the UI thread.
 */
package com.jalsaza.qb.activity;

import java.util.TimerTask;

final class AnswerQuestionFinishTask extends TimerTask {
    final AnswerQuestionActivity activity;

    AnswerQuestionFinishTask(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
