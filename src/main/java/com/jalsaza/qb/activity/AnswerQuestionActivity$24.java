package com.jalsaza.qb.activity;

import java.util.TimerTask;

/**
 * Finishes the screen after an empty question response; it runs on the Timer's thread.
 */
final class AnswerQuestionActivity$24 extends TimerTask {
    final AnswerQuestionActivity activity;

    AnswerQuestionActivity$24(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
