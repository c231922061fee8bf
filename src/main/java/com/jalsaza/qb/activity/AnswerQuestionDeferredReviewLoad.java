/*
 * Runnable posted 200 ms after the first resume in plain review; it loads the saved answers and
 * the cached question set.
 */
package com.jalsaza.qb.activity;

final class AnswerQuestionDeferredReviewLoad implements Runnable {
    final AnswerQuestionActivity activity;

    AnswerQuestionDeferredReviewLoad(AnswerQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AnswerQuestionActivity.loadCachedQuestions(activity);
    }
}
