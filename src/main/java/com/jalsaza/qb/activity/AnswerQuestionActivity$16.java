package com.jalsaza.qb.activity;

import com.google.gson.reflect.TypeToken;
import com.jalsaza.qb.entity.CommitAnswer;

/**
 * Gson type token for parsing answerJson into a CommitAnswer.
 */
final class AnswerQuestionActivity$16 extends TypeToken<CommitAnswer> {
    final AnswerQuestionActivity activity;

    AnswerQuestionActivity$16(AnswerQuestionActivity activity) {
        this.activity = activity;
    }
}
