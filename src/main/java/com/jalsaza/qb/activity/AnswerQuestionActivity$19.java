package com.jalsaza.qb.activity;

/**
 * Deferred review load, posted 200 ms after the first resume.
 */
final class AnswerQuestionActivity$19 implements Runnable {
    final AnswerQuestionActivity activity;

    AnswerQuestionActivity$19(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AnswerQuestionActivity.loadCachedQuestions(activity);
    }
}
