package com.jalsaza.qb.activity;

/**
 * Binds the history set, then hides the status views, on the UI thread.
 */
final class AnswerQuestionActivity$29$2 implements Runnable {
    final AnswerQuestionActivity$29 owner;

    AnswerQuestionActivity$29$2(AnswerQuestionActivity$29 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.bindQuestions();
        owner.activity.hideAll();
    }
}
