/*
 * Gson type token that bindQuestions uses in plain review to take favorite flags from the saved
 * answers.
 */
package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

final class AnswerQuestionReviewAnswerType extends TypeToken<CommitAnswer> {
    final AnswerQuestionActivity activity;

    AnswerQuestionReviewAnswerType(AnswerQuestionActivity activity) {
        this.activity = activity;
    }
}
